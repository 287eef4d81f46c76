# Backend stand-in for the profile and self-assessment part of the REST API and the CMS: area codes,
# employee profile and health-profile updates, health conditions, cities, the risk/suspect answers
# (they set the employee's health status), the people-at-work questionnaire and answers, the
# recovery history, and the CMS questionnaire and recommendations. Seed data: data/questionnaire.json.
import copy
import datetime

from routes import route
from routes.account import employee_of, employee_by_id


def ok(data=None):
    return 200, {'status': 200, 'message': 'ok', 'data': data}


def not_found(what):
    return 200, {'status': 404, 'message': what + ' not found', 'data': None}


def area_code(store, id_area_code):
    return next((a for a in store['questionnaire']['areaCodes'] if a['idCatAreaCode'] == id_area_code), None)


@route('GET', '/catalog/areacode')
def area_codes(req, store):
    return ok(store['questionnaire']['areaCodes'])


@route('PUT', '/employee/details')
def update_profile(req, store):
    body = req.json or {}
    employee = employee_by_id(store, body.get('idEmployee'))
    if employee is None:
        return not_found('employee')
    data = employee['details']['employeeData']
    for key in ('photo', 'gender', 'birthDate', 'phone', 'language', 'questionnaireOnWhatsapp'):
        if body.get(key) is not None:
            data[key] = body[key]
    if body.get('birthYear') is not None:
        data['birthYear'] = int(body['birthYear'])
    if body.get('idCatAreaCode') is not None:
        code = area_code(store, body['idCatAreaCode'])
        if code is None:
            return not_found('area code')
        data['catAreaCode'] = code
    return ok()


@route('PUT', '/employee/healthprofile/flag')
def update_health_profile(req, store):
    body = req.json or {}
    employee = employee_by_id(store, body.get('idEmployee'))
    if employee is None:
        return not_found('employee')
    if body.get('pregnancyStatusFlag') not in (None, ''):
        employee['details']['pregnancyStatusFlag'] = str(body['pregnancyStatusFlag']).lower() == 'true'
    if body.get('publicMobilityFrequency') not in (None, ''):
        employee['details']['publicMobilityFrequency'] = body['publicMobilityFrequency']
    return ok()


@route('GET', '/catalog/healthcondition')
def conditions(req, store):
    catalog = store['questionnaire']['conditions']
    return ok(catalog.get((req.query.get('language') or 'EN').upper(), catalog['EN']))


@route('POST', '/employee/healthcondition')
def add_conditions(req, store):
    body = req.json or {}
    employee = employee_by_id(store, body.get('idEmployee'))
    if employee is None:
        return not_found('employee')
    details = employee['details']
    details['employeeConditionData'] = [
        {'idEmployeeCondition': n + 1, 'idEmployee': body['idEmployee'],
         'condition': {'idConditions': c.get('idConditions'), 'descConditions': c.get('descConditions'), 'statusConditions': 1}}
        for n, c in enumerate(body.get('conditions') or [])]
    details['employeeConditionStatus'] = 1 if details['employeeConditionData'] else 0
    if body.get('pregnancyStatusFlag') is not None:
        details['pregnancyStatusFlag'] = body['pregnancyStatusFlag']
    if body.get('publicMobilityFrequency'):
        details['publicMobilityFrequency'] = body['publicMobilityFrequency']
    return ok()


@route('GET', '/employee/travel')
def cities(req, store):
    search = (req.query.get('search') or '').lower()
    return ok([{'name': c} for c in store['questionnaire']['cities'] if search and search in c.lower()])


def answered_ids(details):
    """Every option id in the answers' details (single answers and lists of ids)."""
    ids = set()
    for answer in details or []:
        for value in answer.values():
            for v in (value if isinstance(value, list) else [value]):
                if isinstance(v, (int, float)):
                    ids.add(int(v))
    return ids


@route('POST', '/employee/risk/suspect')
def risk_answers(req, store):
    body = req.json or {}
    email = (body.get('email') or '').lower()
    employee = next((e for e in store['employees'] if e['email'].lower() == email), None)
    if employee is None:
        return not_found('employee')
    rules = store['questionnaire']['rules']
    suspect = bool(answered_ids(body.get('details')) & set(rules['symptomOptionIds'])) or body.get('covidContact') == 'true'
    at_risk = bool(body.get('travel'))
    data = employee['details']['employeeData']
    data['suspectStatus'] = suspect
    data['riskStatus'] = at_risk
    data['catEmployeeHealthStatus'] = copy.deepcopy(rules['statusSuspect' if suspect else 'statusHealthy'])
    ends = datetime.date.today() + datetime.timedelta(days=rules['quarantineDays'])
    employee['details']['quarantineDetails'] = {
        'daysInQuarantine': rules['quarantineDays'], 'daysWithSymptomsDuringQuarantine': 0,
        'estimatedDateToExitFromQuarantine': [ends.year, ends.month, ends.day]} if suspect else None
    employee['details']['needsToAnswerQuiz'] = False
    employee.setdefault('riskAnswers', []).append(body)
    return ok()


@route('GET', '/v2/workplace/questionnaire')
def people_work_questionnaire(req, store):
    return ok(store['questionnaire']['peopleWork'])


@route('GET', '/workplace/employee/{id}/questionnaire')
def people_work_answers(req, store):
    employee = employee_by_id(store, req.params['id'])
    if employee is None:
        return not_found('employee')
    return ok(employee.get('peopleWorkAnswers', {'lastAnsweredInOffice': None, 'lastHomeOfficeAnswers': None}))


@route('POST', '/workplace/employee/questionnaire')
def save_people_work(req, store):
    body = req.json or {}
    employee = employee_by_id(store, body.get('idEmployee'))
    if employee is None:
        return not_found('employee')
    questions = {a['idAnswer']: q['idQuestion'] for q in store['questionnaire']['peopleWork'] for a in q.get('answers') or []}
    employee['peopleWorkAnswers'] = {
        'lastAnsweredInOffice': body.get('workInOffice'),
        'lastHomeOfficeAnswers': {'place': body.get('place'),
                                  'questionAnswers': [{'idAnswer': a, 'idQuestion': questions.get(a)} for a in body.get('answersIds') or []]}}
    return ok()


@route('POST', '/employee/symptom/recovery/hist')
def add_recovery(req, store):
    body = req.json or {}
    employee = employee_by_id(store, body.get('idEmployee'))
    if employee is None:
        return not_found('employee')
    employee.setdefault('recoveryHistory', []).append({'temperature': body.get('temperature'), 'oxygenLevel': body.get('oxygenLevel')})
    return ok()


@route('GET', '/{tenantId}/api/v1/questionnaire')
def cms_questionnaire(req, store):
    questionnaires = store['questionnaire']['cmsQuestionnaire']
    found = questionnaires.get(req.query.get('language') or 'en')
    return (200, found) if found else (404, {'message': 'language not published'})


@route('POST', '/{tenantId}/api/v1/recommendations')
def recommendations(req, store):
    body = req.json or {}
    entries = store['questionnaire']['recommendations']
    # a content key picks the status page; without one the section's own page (e.g. the FAQ)
    entry = entries.get(str(body['content_key']) if body.get('content_key') is not None else body.get('section'))
    if entry is None:
        return 404, {'message': 'content not found'}
    answer = copy.deepcopy(entry)
    params = body.get('params') or {}
    for key in ('recommendations', 'riskTitle'):
        for name, value in params.items():
            answer[key] = (answer.get(key) or '').replace('{' + name + '}', str(value))
    if not body.get('showSpecialIndications'):
        answer['specialIndications'] = None
    answer['lang'] = body.get('language')
    return 200, answer
