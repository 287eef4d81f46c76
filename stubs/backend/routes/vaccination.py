# Backend stand-in for vaccination and vaccination appointments (ApplicationApi: getVaccinationPlaces,
# getVaccinationTypes, getAllVaccinationTypes, getVaccinationApplications / getLastScheduleReservationByUser,
# saveVaccineApplication / saveBoosterVaccine, updateVaccineEvidence, getEmployeeBoosterVaccines,
# updateBoosterVaccineEvidence, checkAuthorization, getAllVaccineModulesByHeadquarter, getAllVaccinePeriodsByModule,
# getAllPeriodsByDate, saveEditScheduleReservation, deleteScheduleReservation), from data/vaccination.json.
# Stored: store['vaccination']['applications'] (dose records), ['boosters'], ['reservations'] (one dict each:
# id, idEmployee, idVaccineModuleSchedule, startDate / endDate "yyyy-MM-dd HH:mm:ss", application, confirmStatus).
from routes import route


def vc(store):
    return store['vaccination']


def ok(data, message='OK'):
    return 200, {'status': 200, 'message': message, 'data': data}


def find_one(items, key, value):
    return next((i for i in items if str(i.get(key)) == str(value)), None)


def next_id(items, key):
    return max([i[key] for i in items] + [0]) + 1


def vaccine_type(store, id_type):
    found = find_one(vc(store)['types'], 'id', id_type)
    return {k: v for k, v in found.items() if k != 'places'} if found else None


def last_application(store, id_employee):
    mine = [a for a in vc(store)['applications'] if str(a['vaccineEmployee']['idEmployee']) == str(id_employee)]
    return mine[-1] if mine else None


def last_reservation(store, id_employee):
    mine = [r for r in vc(store)['reservations'] if str(r['idEmployee']) == str(id_employee)]
    return mine[-1] if mine else None


def taken(store, id_schedule, day, but=None):
    return sum(1 for r in vc(store)['reservations']
               if r['idVaccineModuleSchedule'] == id_schedule and r['startDate'][:10] == day and r['id'] != but)


def module_schedule(store, schedule, start, end):
    """The vaccineModuleSchedule object a reservation answers with, for its day and hours."""
    return {'id': schedule['id'], 'vaccineModules': find_one(vc(store)['modules'], 'id', schedule['idModule']),
            'startDate': start, 'endDate': end, 'scheduledQuantity': taken(store, schedule['id'], start[:10]),
            'confirmedQuantity': 0, 'status': True, 'vaccineType': vaccine_type(store, schedule['idVaccineType'])}


@route('GET', '/vaccine/application-places')
def places(req, store):
    return ok(vc(store)['places'])


@route('GET', '/vaccine/place/{place}/types')
def types_by_place(req, store):
    # a place typed by the employee (not in the catalog) may have had any vaccine
    known = req.params['place'] in vc(store)['places']
    return ok([vaccine_type(store, t['id']) for t in vc(store)['types'] if not known or req.params['place'] in t['places']])


@route('GET', '/vaccine/types')
def all_types(req, store):
    return ok([vaccine_type(store, t['id']) for t in vc(store)['types']])


@route('GET', '/v2/vaccine/employee/{idEmployee}/applications')
def applications(req, store):
    if req.query.get('fetch') == 'reservation':
        found = last_reservation(store, req.params['idEmployee'])
        if not found:
            return ok(None, 'notFound')
        schedule = find_one(vc(store)['schedules'], 'id', found['idVaccineModuleSchedule'])
        return ok({**found, 'vaccineModuleSchedule': module_schedule(store, schedule, found['startDate'], found['endDate'])})
    found = last_application(store, req.params['idEmployee'])
    return ok(found, 'OK' if found else 'notFound')


@route('POST', '/v2/vaccine/employees/{idEmployee}/application')
def save_application(req, store):
    body, id_employee = req.json or {}, int(req.params['idEmployee'])
    kind = vaccine_type(store, body.get('idVaccineType'))
    if body.get('isBoosterVaccine'):
        boosters = vc(store)['boosters']
        boosters.append({'idBoosterVaccine': next_id(boosters, 'idBoosterVaccine'), 'applicationDate': body.get('applicationDate'),
                         'idVaccineEmployee': None, 'idEmployee': id_employee, 'idVaccineType': body.get('idVaccineType'),
                         'vaccineName': kind['name'] if kind else None, 'laboratory': kind['laboratory'] if kind else None,
                         'evidence': body.get('evidence'), 'applicationPlaceName': body.get('applicationPlaceName')})
        return ok(str(boosters[-1]['idBoosterVaccine']))
    if kind is None:
        return 400, {'status': 400, 'message': 'noValidFetchParam', 'data': None}
    place = body.get('applicationPlaceName')
    known = place in vc(store)['places']
    items = vc(store)['applications']
    items.append({'id': next_id(items, 'id'), 'applicationDate': body.get('applicationDate'),
                  'applicationNumber': body.get('applicationNumber'), 'evidence': body.get('evidence'),
                  'scheduledVaccineReservation': None,
                  'vaccineEmployee': {'id': id_employee, 'idEmployee': id_employee, 'otherPlace': None if known else place,
                                      'numberDosis': body.get('requiredApplications'),
                                      'vaccineApplicationPlace': {'id': vc(store)['places'].index(place) + 1 if known else None,
                                                                  'name': place if known else None, 'vaccineType': kind}}})
    return ok(str(items[-1]['id']))


@route('PUT', '/v2/vaccine/application/{idApplication}/evidence')
def application_evidence(req, store):
    found = find_one(vc(store)['applications'], 'id', req.params['idApplication'])
    if not found:
        return 404, {'status': 404, 'message': 'notFound', 'data': None}
    found['evidence'] = (req.json or {}).get('evidence')
    return ok(str(found['id']))


@route('GET', '/v3/vaccine/employees/{idEmployee}/booster')
def boosters(req, store):
    return ok([b for b in vc(store)['boosters'] if str(b['idEmployee']) == req.params['idEmployee']])


@route('PUT', '/v3/vaccine/booster/{idBooster}/evidence')
def booster_evidence(req, store):
    found = find_one(vc(store)['boosters'], 'idBoosterVaccine', req.params['idBooster'])
    if not found:
        return 404, {'status': 404, 'message': 'notFound', 'data': None}
    found['evidence'] = (req.json or {}).get('evidence')
    return ok(str(found['idBoosterVaccine']))


@route('GET', '/v2/vaccine/employee/{idEmployee}/authorization')
def authorization(req, store):
    last = last_application(store, req.params['idEmployee'])
    place = (last or {}).get('vaccineEmployee', {}).get('vaccineApplicationPlace') or {}
    done = last is not None and last['applicationNumber'] >= (place.get('vaccineType') or {}).get('numberDosis', 1)
    modules = [m for m in vc(store)['modules'] if m['status'] == 1]

    def auth(can, reason):
        return {'canDo': can, 'reasons': [] if can else [reason], 'daysForBoosterApplication': None}
    booster = auth(done, 'vaccinationSchemeIncomplete')
    booster['daysForBoosterApplication'] = vc(store)['daysForBoosterApplication']
    return ok({'saveVaccineAuth': auth(not done, 'vaccinationSchemeComplete'),
               'scheduleVaccineAuth': auth(not done and bool(modules), 'vaccinationSchemeComplete' if done else 'scheduleNotConfigured'),
               'reinforcementAuthorization': booster})


@route('GET', '/v2/vaccine/headquarter/{idHeadquarter}/module')
def modules_by_headquarter(req, store):
    return ok([m for m in vc(store)['modules'] if str(m['idHeadquarter']) == req.params['idHeadquarter'] and m['status'] == 1])


@route('GET', '/v2/vaccine/module/{idModule}/schedule')
def periods_by_module(req, store):
    return ok([{'idVaccinemoduleSchedule': s['id'], 'start': s['start'], 'end': s['end']}
               for s in vc(store)['schedules'] if str(s['idModule']) == req.params['idModule']])


@route('GET', '/v2/vaccine/headquarter/{idHeadquarter}/modules/{idModule}/date/{date}')
def periods_by_date(req, store):
    module = find_one(vc(store)['modules'], 'id', req.params['idModule'])
    kind = req.query.get('vaccineType')
    own = None
    if req.query.get('actualSchedule'):
        own = int(req.query['actualSchedule'])
    schedules = [s for s in vc(store)['schedules'] if str(s['idModule']) == req.params['idModule']
                 and (kind is None or str(s['idVaccineType']) == kind)]
    if module is None or not schedules:
        return ok([], 'scheduleNotConfigured')
    free = [{'idVaccinemoduleSchedule': s['id'], 'start': s['start'], 'end': s['end']} for s in schedules
            if s['id'] == own or taken(store, s['id'], req.params['date']) < module['applicationsPerPeriod']]
    return ok(free, 'OK' if free else 'scheduleCapacityFull')


@route('PUT', '/v2/vaccine/schedule/appointment')
def save_reservation(req, store):
    body = req.json or {}
    schedule = find_one(vc(store)['schedules'], 'id', body.get('idVaccineModuleSchedule'))
    if schedule is None or not body.get('startDate') or not body.get('idEmployee'):
        return ok('noValidFetchParam')
    module = find_one(vc(store)['modules'], 'id', schedule['idModule'])
    items, id_reservation = vc(store)['reservations'], body.get('idScheduledVaccineReservation')
    if taken(store, schedule['id'], body['startDate'][:10], but=id_reservation) >= module['applicationsPerPeriod']:
        return ok('fullSchedule')
    found = find_one(items, 'id', id_reservation) if id_reservation else None
    if id_reservation and found is None:
        return ok('notFound')
    if found is None:
        found = {'id': next_id(items, 'id'), 'confirmStatus': False}
        items.append(found)
    found.update({'idEmployee': body['idEmployee'], 'idVaccineModuleSchedule': schedule['id'], 'startDate': body['startDate'],
                  'endDate': body.get('endDate'), 'application': body.get('application') or 1})
    return ok(str(found['id']))


@route('DELETE', '/v2/vaccine/schedule/appointment/{idReservation}')
def delete_reservation(req, store):
    found = find_one(vc(store)['reservations'], 'id', req.params['idReservation'])
    if found is None:
        return 404, {'status': 404, 'message': 'notFound', 'data': None}
    vc(store)['reservations'].remove(found)
    return ok(str(found['id']))
