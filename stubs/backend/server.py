#!/usr/bin/env python3
# Backend stand-in: one HTTPS server standing in for every REST backend the app calls (api.example,
# auth.example, the CMS hosts, mobile.app.example, ...). Answers from an in-memory store seeded from
# data/*.json (collection name = file name); endpoints live in routes/*.py; /_standin/* is test control.
import importlib
import json
import os
import pkgutil
import ssl
import sys
import threading
import traceback
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
sys.path.insert(0, HERE)
import routes  # noqa: E402
from routes import find, route  # noqa: E402

STORE = {}     # collection name -> JSON value
FAILURES = []  # rules added by POST /_standin/fail
LOCK = threading.Lock()


def load_seed():
    STORE.clear()
    FAILURES.clear()
    data_dir = os.path.join(HERE, 'data')
    for name in sorted(os.listdir(data_dir)):
        if name.endswith('.json'):
            with open(os.path.join(data_dir, name), encoding='utf-8') as f:
                STORE[name[:-5]] = json.load(f)


class Request:
    def __init__(self, method, host, path, params, query, headers, body):
        self.method, self.host, self.path, self.params = method, host, path, params
        self.query = query        # name -> value (last one wins)
        self.headers = headers    # case-insensitive
        self.body = body          # raw bytes
        ctype = headers.get('Content-Type', '')
        self.json = json.loads(body) if body and 'json' in ctype else None
        self.form = dict(parse_qsl(body.decode())) if 'x-www-form-urlencoded' in ctype else {}


@route('POST', '/_standin/reset')
def reset(req, store):
    load_seed()
    return 200, {'reset': True}


@route('POST', '/_standin/fail')
def fail(req, store):
    rule = {'method': 'GET', 'status': 500, 'times': 1, **(req.json or {})}
    if 'path' not in rule:
        return 400, {'error': 'path is required'}
    rule['method'] = rule['method'].upper()
    FAILURES.append(rule)
    return 200, rule


@route('GET', '/_standin/data/{collection}')
def get_data(req, store):
    return 200, store.get(req.params['collection'])


@route('PUT', '/_standin/data/{collection}')
def put_data(req, store):
    store[req.params['collection']] = req.json
    return 200, req.json


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def handle_any(self):
        url = urlsplit(self.path)
        host = (self.headers.get('Host') or '').split(':')[0]
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        with LOCK:
            status, payload = self.dispatch(host, url, body)
        data = b'' if payload is None else json.dumps(payload, separators=(',', ':')).encode()
        self.send_response(status)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = do_PUT = do_PATCH = do_DELETE = handle_any

    def dispatch(self, host, url, body):
        for rule in FAILURES:
            if rule['method'] == self.command and rule['path'] == url.path:
                rule['times'] -= 1
                if rule['times'] <= 0:
                    FAILURES.remove(rule)
                return rule['status'], {'error': 'stand-in failure', 'status': rule['status']}
        found = find(self.command, host, url.path)
        if not found:
            print(f'backend stand-in: NO ROUTE for {self.command} {host}{url.path}', file=sys.stderr)
            return 404, {'error': 'no stand-in route', 'method': self.command, 'path': url.path}
        handler, params = found
        try:
            req = Request(self.command, host, url.path, {k: unquote(v) for k, v in params.items()},
                          dict(parse_qsl(url.query)), self.headers, body)
            return handler(req, STORE)
        except Exception:
            traceback.print_exc()
            return 500, {'error': 'stand-in handler failed'}


if __name__ == '__main__':
    for module in pkgutil.iter_modules(routes.__path__):
        importlib.import_module('routes.' + module.name)
    load_seed()
    port = int(os.environ.get('BACKEND_PORT', '443'))
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(os.path.join(HERE, 'target', 'cert.pem'), os.path.join(HERE, 'target', 'key.pem'))
    ctx.set_alpn_protocols(['http/1.1'])
    httpd = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    httpd.socket = ctx.wrap_socket(httpd.socket, server_side=True, do_handshake_on_connect=False)
    print(f'backend stand-in listening on https://127.0.0.1:{port}', file=sys.stderr, flush=True)
    httpd.serve_forever()
