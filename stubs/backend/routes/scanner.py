# Backend stand-in for the guard's scanner: the facilities to choose from, visitor details, saving a
# check-in (employee by number or visitor by id) and the day's access log of a facility, plus the guard
# finishing an incident. Seeded from data/scanner.json. Employee check-ins are store['checkin'] keyed by
# idEmployee (as text), the state the passport's check-out and the check-out reminder read and change
# (routes/passport.py); visitor check-ins are store['scanner']['visitorCheckins'] keyed by idVisitor. The
# visitors are the ones external visits registered (store['externalvisits']['visitors'], routes/externalvisits.py).
import datetime
import uuid

from routes import route
from routes.externalvisits import visitor as registered

FMT = '%Y-%m-%dT%H:%M:%S'


def ok(data, message='ok'):
    return 200, {'status': 200, 'message': message, 'data': data}


def refused(reason):
    return ok({'error': True, 'reason': reason, 'visitor': False})


def checkin_of(store, id_employee):
    return store.setdefault('checkin', {}).setdefault(
        str(id_employee), {'hasCheckIn': False, 'checkinDate': None, 'checkoutDate': None})


@route('GET', '/catalog/headquarter')
def facilities(req, store):
    return ok(store['scanner']['facilities'])


@route('GET', '/visitor/{id}')
def visitor(req, store):
    found = registered(store, req.params['id'])
    if found is None:
        return 200, {'status': 404, 'message': 'visitor not found', 'data': None}
    state = store['scanner']['visitorCheckins'].get(str(found['idVisitor']), {})
    headquarter = next((h for h in store['externalvisits']['headquarters']
                        if str(h['idHeadquarter']) == str(found['headquarter'])), None)
    return ok({**found, 'headquarter': headquarter, 'isCheckIn': bool(state.get('hasCheckIn'))})


@route('POST', '/v3/facilityaccess/employee')
def save_checkin(req, store):
    body = req.json or {}
    stamp = datetime.datetime.now().strftime(FMT)
    if body.get('employeeNumber'):
        employee = next((e for e in store['employees']
                         if str(e['details']['employeeData'].get('employeeNumber')).lower() == body['employeeNumber'].lower()), None)
        if employee is None:
            return refused('EMPLOYEE_NOT_FOUND')
        data = employee['details']['employeeData']
        if employee['details'].get('needsToAnswerQuiz'):
            return refused('User needs to answer quiz')
        temperature = body.get('temperature')
        if temperature in (None, ''):
            return refused('Temperature was not received')
        if float(temperature) >= 37:
            return refused('Employee temperature is equal or higher than 37 Celsius')
        state = checkin_of(store, data['idEmployee'])
        if state['hasCheckIn']:
            return refused('checking already in progress')
        state.update({'hasCheckIn': True, 'checkinDate': stamp, 'checkoutDate': None,
                      'idHeadquarter': body.get('idHeadquarter'), 'temperature': float(temperature)})
        return ok({'idEmployee': data['idEmployee'], 'employeeNumber': data['employeeNumber'],
                   'firstName': data.get('firstName'), 'lastName': data.get('lastName'), 'email': employee['email'],
                   'error': False, 'reason': None, 'visitor': False,
                   'needSymptomReminder': False, 'needsDoctorCheck': False})
    found = registered(store, body.get('idVisitor'))
    if found is None:
        return 200, {'status': 404, 'message': 'visitor not registered', 'data': None}
    temperature = body.get('temperature')
    store['scanner']['visitorCheckins'][str(found['idVisitor'])] = {
        'hasCheckIn': True, 'checkinDate': stamp, 'checkoutDate': None, 'idHeadquarter': body.get('idHeadquarter'),
        'temperature': float(temperature) if temperature else None}
    return ok({'name': found['fullName'], 'error': False, 'reason': None, 'visitor': True,
               'needSymptomReminder': False, 'needsDoctorCheck': False})


def log_entry(state, first, last, second, full, id_visitor=None):
    def iso(text):
        return text.replace(' ', 'T') if text else None
    return {'firstName': first, 'lastName': last, 'secondLastName': second, 'fullName': full,
            'temperature': state.get('temperature'), 'checkInDate': iso(state.get('checkinDate')),
            'checkOutDate': iso(state.get('checkoutDate')), 'idVisitor': id_visitor}


@route('GET', '/v2/facilityaccess/employee/log')
def access_log(req, store):
    day, hq = req.query.get('checkInDate', ''), str(req.query.get('idHeadquarter'))
    logs = []
    for id_employee, state in store.get('checkin', {}).items():
        employee = next((e for e in store['employees'] if str(e['details']['employeeData']['idEmployee']) == id_employee), None)
        if employee and str(state.get('idHeadquarter')) == hq and (state.get('checkinDate') or '').startswith(day):
            d = employee['details']['employeeData']
            logs.append(log_entry(state, d.get('firstName'), d.get('lastName'), d.get('secondLastName'),
                                  '%s %s' % (d.get('firstName'), d.get('lastName'))))
    for id_visitor, state in store['scanner']['visitorCheckins'].items():
        found = registered(store, id_visitor)
        if found and str(state.get('idHeadquarter')) == hq and state['checkinDate'].startswith(day):
            logs.append(log_entry(state, None, None, None, found['fullName'], found['idVisitor']))
    return ok({'logs': logs, 'accessTotal': sum(1 for log in logs if not log['checkOutDate'])})


@route('PATCH', '/crowdsourcing/incidents/{idIncident}')
def update_incident(req, store):
    incident = next((i for i in store['passport']['incidents'] if i['idIncident'] == req.params['idIncident']), None)
    if incident is None:
        return 200, {'status': 404, 'message': 'incident not found', 'data': None}
    body = req.json or {}
    incident['status'] = body.get('status', incident['status'])
    if body.get('note'):
        incident['notes'].append({'idNote': uuid.uuid4().hex, 'idConfirmation': None, 'text': body['note']})
    return ok('updated')
