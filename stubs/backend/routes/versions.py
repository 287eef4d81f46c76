# Backend stand-in: versions.json, standing in for mobile.app.example and its sibling hosts
# (ApplicationApi.getProdVersion and friends, model RespGetVersions).
from routes import route


@route('GET', '/versions.json')
def versions(req, store):
    return 200, store['versions']
