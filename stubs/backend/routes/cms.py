# Backend stand-in for the CMS hosts (cms.app.example and siblings): the locale labels per language
# and platform, and the legals (guidelines) text.
import copy

from routes import route


@route('GET', '/{tenantId}/api/v1/locale')
def locale(req, store):
    cms, language = store['cms'], req.query.get('language')
    if language not in cms['languages']:
        return 404, {'message': 'language not published'}
    labels = copy.deepcopy(cms['labels'])
    for section, values in cms['languages'][language].items():
        labels[section].update(values)
    return 200, {'languages': {language: labels}}


@route('GET', '/{tenantId}/api/v1/legals')
def legals(req, store):
    legal = store['cms']['legals'].get(req.query.get('language'))
    return (200, legal) if legal else (404, {'message': 'language not published'})
