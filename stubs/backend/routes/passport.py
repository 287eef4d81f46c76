# Backend stand-in for the digital passport: QR access, check-in state and check-out, contractor
# requirements, crowd-sourcing (incident types, facility areas, favourite areas, incidents) and the web
# check-in/out of the braravia tenant (the passport's recommendations: questionnaire.py, section
# expressVisit; its vaccination applications: vaccination.py). Seeded from data/passport.json and data/checkin.json;
# store['checkin'] is keyed by idEmployee (as text) and shared with the scanner and the reminder.
import datetime
import time
import uuid

from routes import route
from routes.account import employee_by_id, employee_of


def ok(data, message='ok'):
    return 200, {'status': 200, 'message': message, 'data': data}


def now():
    return datetime.datetime.now()


@route('GET', '/v2/employee/qr/access')
def qr_access(req, store):
    number = req.query.get('employeeNumber')
    employee = next((e for e in store['employees']
                     if str(e['details']['employeeData'].get('employeeNumber')).lower() == str(number).lower()), None)
    if employee is None:
        return 200, {'status': 404, 'message': 'employee not found', 'data': None}
    data = employee['details']['employeeData']
    access = dict(store['passport']['access'].get(number, {'color': 'GRAY', 'validDays': 1}))
    issued = now()
    access.update({'idEmployee': data['idEmployee'], 'employeeNumber': number, 'firstName': data.get('firstName'),
                   'lastName': data.get('lastName'), 'secondLastName': data.get('secondLastName'),
                   'issuedDate': issued.strftime('%Y-%m-%d %H:%M:%S'),
                   'expiredDate': (issued + datetime.timedelta(days=access.pop('validDays'))).strftime('%Y-%m-%d %H:%M:%S')})
    access.setdefault('scheduledExpressVisitCards', [])
    return ok(access)


def checkin_of(store, id_employee):
    return store['checkin'].setdefault(str(id_employee), {'hasCheckIn': False, 'checkinDate': None, 'checkoutDate': None})


@route('GET', '/v3/facilityaccess/employee')
def get_checkin(req, store):
    employee = employee_by_id(store, req.query.get('idEmployee'))
    if employee is None:
        return 200, {'status': 404, 'message': 'employee not found', 'data': None}
    details = employee['details']
    return ok({'hasCheckIn': checkin_of(store, req.query['idEmployee'])['hasCheckIn'],
               'needsToAnswerQuiz': details.get('needsToAnswerQuiz'), 'email': employee['email'],
               'cmsQuizKey': details['employeeData'].get('cmsQuizKey')})


@route('PUT', '/v2/facilityaccess/employee/')
def save_checkout(req, store):
    body = req.json or {}
    if employee_by_id(store, body.get('idEmployee')) is None:
        return 200, {'status': 404, 'message': 'employee not found', 'data': None}
    state = checkin_of(store, body['idEmployee'])
    if not state['hasCheckIn']:
        return ok({'success': False}, 'the employee has no check-in')
    state.update({'hasCheckIn': False, 'checkoutDate': now().strftime('%Y-%m-%d %H:%M:%S'),
                  'checkoutTemperature': body.get('checkoutTemperature')})
    return ok({'success': True})


def external_check(req, store, checkin):
    employee = employee_of(req, store)
    if employee is None:
        return 401, {'message': 'Unauthorized'}
    if not (req.json or {}).get('sessionCode'):
        return ok({'successful_checkin': False, 'successful_checkout': False, 'error': True, 'reason': 'no session code'})
    state = checkin_of(store, employee['details']['employeeData']['idEmployee'])
    if state['hasCheckIn'] == checkin:
        return ok({'successful_checkin': False, 'successful_checkout': False, 'error': True,
                   'reason': 'already checked in' if checkin else 'no check-in'})
    stamp = now().strftime('%Y-%m-%d %H:%M:%S')
    state.update({'hasCheckIn': checkin, 'checkinDate' if checkin else 'checkoutDate': stamp})
    return ok({'successful_checkin': checkin, 'successful_checkout': not checkin, 'error': False, 'reason': None})


@route('POST', '/external/checkin')
def external_checkin(req, store):
    return external_check(req, store, True)


@route('POST', '/external/checkout')
def external_checkout(req, store):
    return external_check(req, store, False)


@route('GET', '/contractor/{idContractor}/requirements')
def requirements_special(req, store):
    project = store['passport']['requirementsSpecial'].get(req.query.get('projectKey'))
    if project is None or employee_by_id(store, req.params['idContractor']) is None:
        return 200, {'status': 404, 'message': 'project not found', 'data': None}
    return ok({'comments': project['comments'], 'requirements': project['requirements']})


@route('POST', '/contractor/requirements')
def save_requirements_special(req, store):
    body = req.json or {}
    employee = employee_by_id(store, body.get('idEmployee'))
    project = next((p for p in store['passport']['requirementsSpecial'].values() if p['idProject'] == body.get('idProject')), None)
    if employee is None or project is None:
        return 200, {'status': 404, 'message': 'project not found', 'data': None}
    for sent in body.get('requirements') or []:
        for requirement in project['requirements']:
            if requirement['idRequirement'] == sent.get('idRequirement'):
                requirement['evidence'] = sent.get('evidence') or requirement['evidence']
    if body.get('comment'):
        data = employee['details']['employeeData']
        project['comments'].append({'comment': body['comment'], 'createdDate': now().strftime('%Y-%m-%d'),
                                    'idChecklistComments': len(project['comments']) + 1, 'idContractor': data['idEmployee'],
                                    'idDepartment': None, 'idProject': project['idProject'], 'idResponsible': None,
                                    'responsibleName': '%s %s' % (data.get('firstName'), data.get('lastName'))})
    return ok('saved')


@route('GET', '/crowdsourcing/incident-types')
def incident_types(req, store):
    hq = int(req.query.get('idHeadquarter') or 0)
    return ok([t for t in store['passport']['incidentTypes'] if t['idHeadquarter'] == hq])


@route('GET', '/facility/{idFacility}/areas')
def facility_areas(req, store):
    return ok(store['passport']['areas'].get(req.params['idFacility'], []))


@route('GET', '/crowdsourcing/favorite/areas')
def favorite_areas(req, store):
    return ok(store['passport']['favoriteAreas'].get(str(req.query.get('idEmployee')), []))


@route('PUT', '/crowdsourcing/favorite/areas')
def save_favorite_areas(req, store):
    id_employee = req.query.get('idEmployee')
    if employee_by_id(store, id_employee) is None:
        return 200, {'status': 404, 'message': 'employee not found', 'data': None}
    store['passport']['favoriteAreas'][str(id_employee)] = list(req.json or [])
    return ok({'idEmployee': int(id_employee), 'areas': store['passport']['favoriteAreas'][str(id_employee)]})


@route('GET', '/crowdsourcing/incidents')
def incidents(req, store):
    q = req.query
    areas = [a for a in (q.get('areas') or '').split(',') if a]
    since = datetime.datetime.strptime(q['from'], '%Y/%m/%d').timestamp() * 1000 if q.get('from') else 0
    return ok([i for i in store['passport']['incidents']
               if i['idHeadquarter'] == int(q.get('idHeadquarter') or 0)
               and (not q.get('status') or i['status'] == int(q['status']))
               and (not areas or '_ALL_' in areas or i['idArea'] in areas)
               and i['createdDate'] >= since])


@route('POST', '/crowdsourcing/incidents')
def add_incident(req, store):
    body = req.json or {}
    kind = next((t for t in store['passport']['incidentTypes'] if t['idType'] == body.get('incidentType')), None)
    if kind is None or not body.get('idArea'):
        return 200, {'status': 400, 'message': 'incident type and area are required', 'data': None}
    incident = {'idIncident': uuid.uuid4().hex, 'cancellationToken': uuid.uuid4().hex, 'status': 1,
                'idHeadquarter': body.get('idHeadquarter'), 'idArea': body['idArea'], 'incidentType': kind['idType'],
                'confirmationCount': 0, 'createdDate': int(time.time() * 1000), 'notes': [], 'incidentName': kind['name']}
    store['passport']['incidents'].append(incident)
    return ok(incident)


@route('POST', '/crowdsourcing/incidents/{idIncident}/confirmations')
def confirm_incident(req, store):
    incident = next((i for i in store['passport']['incidents'] if i['idIncident'] == req.params['idIncident']), None)
    if incident is None:
        return 200, {'status': 404, 'message': 'incident not found', 'data': None}
    incident['confirmationCount'] += 1
    incident['notes'].append({'idNote': uuid.uuid4().hex, 'idConfirmation': str(incident['confirmationCount']),
                              'text': (req.json or {}).get('note', '')})
    return ok('confirmed')

