#!/usr/bin/env python3
"""Expands the AARs that maven-dependency-plugin copied into <target>/aars and <target>/test-aar-files.

- classes.jar and libs/*.jar of each main AAR go into <target>/classes (this module's classes);
  those of the test AARs into <target>/test-aars (added to the app's test run).
- res/ of each AAR goes into <target>/aar-res/<name>/res, rewritten where Debian's aapt (v1, API 29
  framework) can't read the aapt2 form; the AAR's package goes into <target>/aar-res/packages.txt.
- The Firebase component registrars the AARs' manifests declare go into <target>/aar-res/manifest.xml,
  for the app's merged manifest.
"""
import os, re, shutil, sys, zipfile, io
import xml.etree.ElementTree as ET

ANDROID = '{http://schemas.android.com/apk/res/android}'
target = sys.argv[1]


def expand_jar(data, into):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.infolist():
            if entry.is_dir() or entry.filename == 'META-INF/MANIFEST.MF':
                continue
            path = os.path.join(into, entry.filename)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(jar.read(entry))


def api_level(folder):
    m = re.search(r'-v(\d+)$', folder)
    return int(m.group(1)) if m else 0


def rewrite_res(aar, name, res_out):
    files = [n for n in aar.namelist() if n.startswith('res/') and not n.endswith('/')]
    macros = {}
    texts = {}
    for n in files:
        folder = n.split('/')[1]
        if api_level(folder) >= 30:
            continue
        data = aar.read(n)
        if not n.endswith('.xml'):
            texts[n] = data
            continue
        text = data.decode('utf-8')
        if folder.startswith('values'):
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                macros[m.group(1)] = m.group(2)
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<id name="([^"]+)">([^<]*)</id>', r'<item type="id" name="\1">\2</item>', text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
            text = re.sub(r'<attr (format="[^"]*" )?name="android:([a-zA-Z]+)"( format="[^"]*")?', r'<attr name="android:\2"', text)
            text = text.replace('<attr name="android:lStar"', '<attr name="android_lStar" format="float"')
        else:
            text = text.replace('"@id/', '"@+id/').replace('android:lStar=', 'app:lStar=')
            if 'app:lStar=' in text and 'xmlns:app=' not in text:
                text = re.sub(r'(<[a-zA-Z-]+)', r'\1 xmlns:app="http://schemas.android.com/apk/res-auto"', text, count=1)
        texts[n] = text
    for n, text in texts.items():
        if isinstance(text, str):
            for m, value in macros.items():
                text = text.replace('@macro/' + m, value)
            text = text.encode('utf-8')
        path = os.path.join(res_out, name, n)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'wb') as f:
            f.write(text)


def main():
    res_out = os.path.join(target, 'aar-res')
    shutil.rmtree(res_out, ignore_errors=True)
    os.makedirs(res_out)
    packages, registrars, metadata = [], [], []
    for folder, classes, with_res in (('aars', 'classes', True), ('test-aar-files', 'test-aars', False)):
        src = os.path.join(target, folder)
        for file in sorted(os.listdir(src)) if os.path.isdir(src) else []:
            name = file[:-len('.aar')]
            with zipfile.ZipFile(os.path.join(src, file)) as aar:
                for n in aar.namelist():
                    if n == 'classes.jar' or n.startswith('libs/') and n.endswith('.jar'):
                        expand_jar(aar.read(n), os.path.join(target, classes))
                if not with_res:
                    continue
                manifest = ET.fromstring(aar.read('AndroidManifest.xml'))
                if any(n.startswith('res/') and not n.endswith('/') for n in aar.namelist()):
                    rewrite_res(aar, name, res_out)
                    packages.append((name, manifest.get('package')))
                for service in manifest.iter('service'):
                    if service.get(ANDROID + 'name') == 'com.google.firebase.components.ComponentDiscoveryService':
                        registrars += [m.get(ANDROID + 'name') for m in service.iter('meta-data')]
                for meta in manifest.findall('application/meta-data'):
                    value = meta.get(ANDROID + 'value')
                    metadata.append((meta.get(ANDROID + 'name'), value))
    with open(os.path.join(res_out, 'packages.txt'), 'w') as f:
        f.write(''.join('%s %s\n' % p for p in packages))
    with open(os.path.join(res_out, 'manifest.xml'), 'w') as f:
        f.write('<service android:name="com.google.firebase.components.ComponentDiscoveryService" android:exported="false">\n')
        f.write(''.join('    <meta-data android:name="%s" android:value="com.google.firebase.components.ComponentRegistrar"/>\n' % r
                        for r in registrars))
        f.write('</service>\n')
        f.write(''.join('<meta-data android:name="%s" android:value="%s"/>\n' % m for m in metadata))


main()
