#!/usr/bin/env python3
"""Makes R and the resources apk with Debian's aapt (v1), for the build and for Robolectric.

Args: <src/main dir> <libs aar-res dir> <target dir>
- target/AndroidManifest.xml: the app's manifest with what the AARs declare for Firebase and Play services;
- target/res: the app's res, with res/navigation moved to res/xml (aapt v1 knows no navigation folder);
- aapt: R for the app and each AAR package into target/generated-sources/r,
  resources into target/resources.ap_; the R classes compiled into target/classes, the app's
  R source copied to target/generated-sources/r-app for kotlinc;
- target/test-classes/com/android/tools/test_config.properties: where Robolectric finds them.
"""
import os, re, shutil, subprocess, sys

main, aar_res, target = sys.argv[1:4]
PACKAGE = 'com.braravia.resilient.digital'

manifest = open(os.path.join(main, 'AndroidManifest.xml')).read()
extra = open(os.path.join(aar_res, 'manifest.xml')).read()
manifest = manifest.replace('</application>', extra + '</application>')
os.makedirs(target, exist_ok=True)
with open(os.path.join(target, 'AndroidManifest.xml'), 'w') as f:
    f.write(manifest)

res = os.path.join(target, 'res')
shutil.rmtree(res, ignore_errors=True)
shutil.copytree(os.path.join(main, 'res'), res)
if os.path.isdir(os.path.join(res, 'navigation')):
    os.makedirs(os.path.join(res, 'xml'), exist_ok=True)
    for name in os.listdir(os.path.join(res, 'navigation')):
        shutil.move(os.path.join(res, 'navigation', name), os.path.join(res, 'xml', name))
    os.rmdir(os.path.join(res, 'navigation'))
for folder, _, files in os.walk(res):
    for name in files:
        if name.endswith('.xml'):
            path = os.path.join(folder, name)
            text = open(path, encoding='utf-8').read()
            if '@navigation/' in text:
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(text.replace('@navigation/', '@xml/'))

libraries = [line.split() for line in open(os.path.join(aar_res, 'packages.txt')) if line.strip()]
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(target, 'AndroidManifest.xml'), '-S', res]
for name, _ in libraries:
    command += ['-S', os.path.join(aar_res, name, 'res')]
packages = sorted({p for _, p in libraries} - {PACKAGE})
r_dir = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(r_dir, ignore_errors=True)
os.makedirs(r_dir)
command += ['-I', '/usr/share/android-framework-res/framework-res.apk', '-J', r_dir,
            '--extra-packages', ':'.join(packages), '-F', os.path.join(target, 'resources.ap_')]
subprocess.run(command, check=True)
sources = [os.path.join(d, f) for d, _, fs in os.walk(r_dir) for f in fs]
subprocess.run(['javac', '-nowarn', '--release', '11', '-d', os.path.join(target, 'classes')] + sources, check=True)
# kotlinc (kapt included) reads the app's own R classes from source: it doesn't see target/classes.
app_r = os.path.join(target, 'generated-sources', 'r-app')
shutil.rmtree(app_r, ignore_errors=True)
folder = os.path.join(app_r, *PACKAGE.split('.'))
os.makedirs(folder)
shutil.copy(os.path.join(r_dir, *PACKAGE.split('.'), 'R.java'), folder)

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' % (
        os.path.join(target, 'AndroidManifest.xml'), os.path.join(target, 'resources.ap_'), PACKAGE))
