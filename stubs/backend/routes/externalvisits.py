# Backend stand-in for external visitors (ApplicationApi: getFacilities, getResponsiblePersonsByHeadquarter,
# getAvailableExternalVisits, saveExternalVisit, updateExternalVisit, deleteExternalVisit,
# updateAccessExternalVisit), from data/externalvisits.json.
# Stored visitors: store['externalvisits']['visitors'], one dict each: idVisitor, headquarter, responsiblePerson
# (idEmployee), fullName, organization, email, phone, language (1-4), visitPurpose, accessPlace, startDate /
# endDate ("yyyy-MM-dd"), idStatus (1 registered, 2 access, 3 no access). Listed newest start first.
from datetime import date

from routes import route

STATUS = {1: 'Registered', 2: 'Access', 3: 'No access'}
LANGUAGES = {1: 'Spanish', 2: 'English', 3: 'French', 4: 'Portuguese'}
FIELDS = ('responsiblePerson', 'visitPurpose', 'startDate', 'endDate', 'accessPlace', 'fullName', 'organization',
          'email', 'phone', 'language', 'headquarter')


def ev(store):
    return store['externalvisits']


def error(status, message):
    return status, {'status': status, 'data': None, 'message': message}


def person(store, id_employee):
    return next((p for p in ev(store)['responsiblePersons'] if p['idEmployee'] == id_employee), None)


def visitor(store, id_visitor):
    return next((v for v in ev(store)['visitors'] if str(v['idVisitor']) == str(id_visitor)), None)


def day(text):
    return (text or '')[:10]


def fill(visit, body):
    """Copies the request's fields; None when a required one is missing."""
    values = {k: body.get(k) for k in FIELDS}
    if not all(values[k] for k in ('responsiblePerson', 'fullName', 'email', 'startDate', 'endDate', 'headquarter')):
        return None
    values['startDate'], values['endDate'] = day(values['startDate']), day(values['endDate'])
    visit.update(values)
    return visit


def listed(store, v):
    return {'idVisitor': v['idVisitor'], 'fullName': v['fullName'], 'email': v['email'], 'phone': v['phone'],
            'responsiblePerson': person(store, v['responsiblePerson']), 'accessPlace': v['accessPlace'],
            'visitPurpose': v['visitPurpose'], 'organization': v['organization'],
            'startDate': v['startDate'] + 'T00:00:00', 'endDate': v['endDate'] + 'T00:00:00',
            'status': {'idStatusVisitor': v['idStatus'], 'descStatus': STATUS[v['idStatus']]},
            'language': {'idLanguage': v['language'], 'descLanguage': LANGUAGES.get(v['language'])},
            'catChatbotStatus': None}


def saved(v):
    return {'status': 200, 'message': 'OK', 'data': {'visitor': {**{k: v[k] for k in FIELDS}, 'idVisitor': v['idVisitor'],
                                                                 'idStatus': v['idStatus']}, 'chatbotResponse': 1}}


@route('GET', '/catalog/headquarter')
def facilities(req, store):
    return 200, {'status': 200, 'message': 'OK', 'data': ev(store)['headquarters']}


@route('GET', '/v2/visitor/facility/responsibleperson')
def responsible_persons(req, store):
    found = [p for p in ev(store)['responsiblePersons'] if str(p['idHeadquarter']) == req.query.get('idHeadquarter')]
    return 200, {'status': 200, 'message': 'OK', 'data': found}


@route('GET', '/v2/visitor')
def available(req, store):
    first, last = req.query.get('startDate', ''), req.query.get('endDate', '')
    found = [v for v in ev(store)['visitors'] if str(v['headquarter']) == req.query.get('idHeadquarter')
             and v['startDate'] <= last and first <= v['endDate']]
    found.sort(key=lambda v: (v['startDate'], v['idVisitor']), reverse=True)
    return 200, {'status': 200, 'message': 'OK', 'data': [listed(store, v) for v in found]}


@route('POST', '/v3/visitor')
def save(req, store):
    visitors = ev(store)['visitors']
    visit = fill({'idVisitor': max([v['idVisitor'] for v in visitors], default=0) + 1, 'idStatus': 1}, req.json or {})
    if visit is None:
        return error(400, 'Missing visitor data')
    visitors.append(visit)
    return 200, saved(visit)


@route('PUT', '/v3/visitor')
def update(req, store):
    body = req.json or {}
    visit = visitor(store, body.get('idVisitor'))
    if visit is None:
        return error(404, 'Visitor not found')
    if fill(dict(visit), body) is None:
        return error(400, 'Missing visitor data')
    fill(visit, body)
    return 200, saved(visit)


@route('DELETE', '/v2/visitor')
def delete(req, store):
    visit = visitor(store, req.query.get('idVisitor'))
    if visit is None:
        return error(404, 'Visitor not found')
    if visit['endDate'] < date.today().isoformat():
        return 200, {'status': 200, 'data': None, 'message': 'visitorDueDateInPast'}
    ev(store)['visitors'].remove(visit)
    return 200, {'status': 200, 'data': str(visit['idVisitor']), 'message': 'OK'}


@route('PUT', '/v2/visitor/chatbot')
def update_access(req, store):
    body = req.json or {}
    visit = visitor(store, body.get('idVisitor'))
    if visit is None or body.get('idStatus') not in (2, 3):
        return error(400, 'Invalid visitor or status')
    visit['idStatus'] = body['idStatus']
    return 200, {'status': 200, 'data': str(visit['idVisitor']), 'message': 'OK'}
