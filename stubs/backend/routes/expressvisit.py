# Backend stand-in for express visits (ApplicationApi: getAllHeadquarterDescAvailable, getExpressVisitReason,
# getSchedule, checkTemporaryPassDates, saveExpressVisit, addExpressVisit, getExpressVisitDetails, cancelVisit,
# cancelExpressVisitAnyReason, cancelExpressVisitTemporaryPass), from data/expressvisit.json.
# Stored visits: store['expressvisit']['visits'], one dict each: kind "ANY" (key idEmployeeExpressVisit, with
# idScheduleExpressVisit) or "TEMPORARY_PASS" (key idTemporaryPassVisit), idEmployee, idHeadquarter,
# descHeadquarter, idCatExpressVisitReason, reason, priority, startDate / endDate ("yyyy-MM-ddTHH:mm:ss"),
# timezone, utcOffset, approvalStatus, status ("ACTIVE" or "CANCELLED").
from datetime import date, datetime, timedelta

from routes import route


def ev(store):
    return store['expressvisit']


def find_one(items, key, value):
    return next((i for i in items if str(i.get(key)) == str(value)), None)


def active(store):
    return [v for v in ev(store)['visits'] if v['status'] == 'ACTIVE']


def parse_day(text):
    return datetime.strptime(text[:10], '%Y-%m-%d').date()


def days(first, last):
    return [first + timedelta(n) for n in range((last - first).days + 1)]


def taken(store, id_schedule, day):
    return sum(1 for v in active(store)
               if v.get('idScheduleExpressVisit') == id_schedule and parse_day(v['startDate']) == day)


def passes_on(store, id_reason, day):
    return sum(1 for v in active(store) if v['kind'] == 'TEMPORARY_PASS' and v['idCatExpressVisitReason'] == id_reason
               and parse_day(v['startDate']) <= day <= parse_day(v['endDate']))


def overlaps(a_start, a_end, b_start, b_end):
    return a_start < b_end and b_start < a_end


def error(status, key):
    return status, {'status': status, 'data': None, 'message': key}


@route('GET', '/employee/expressvisit/headquarter')
def headquarters(req, store):
    return 200, {'status': 200, 'message': 'OK', 'data': ev(store)['headquarters']}


@route('GET', '/catalog/expressvisitreason')
def reasons(req, store):
    found = [{k: r[k] for k in ('idCatExpressVisitReason', 'descExpressVisitReason', 'priority')}
             for r in ev(store)['reasons'] if str(r['idHeadquarter']) == req.query.get('idHeadquarter')]
    if not found:
        return 404, {'status': 404, 'data': None, 'message': 'Express visit reasons not found for such headquarter'}
    return 200, {'status': 200, 'message': 'OK', 'data': found}


@route('GET', '/employee/expressvisit/schedule')
def schedule(req, store):
    day = parse_day(req.query['date'])
    slots = [{'idScheduleExpressVisit': s['idScheduleExpressVisit'], 'from': s['from'], 'to': s['to'],
              'capacity': s['capacity'] - taken(store, s['idScheduleExpressVisit'], day)}
             for s in ev(store)['schedules'] if str(s['idCatExpressVisitReason']) == req.query.get('idCatExpressVisitReason')]
    return 200, {'status': 200, 'message': 'OK', 'data': slots}


def temporary_pass_check(store, reason, first, last):
    """None when a temporary pass fits every day of first..last, else the error key."""
    if reason is None or reason.get('priority') != 1:
        return 'scheduleNotConfigured'
    if first < date.today():
        return 'startingDateIsOver'
    if any(passes_on(store, reason['idCatExpressVisitReason'], d) >= reason['dailyCapacity'] for d in days(first, last)):
        return 'temporaryPassNotAvailable'
    return None


@route('GET', '/employee/expressvisit/availability')
def availability(req, store):
    reason = find_one(ev(store)['reasons'], 'idCatExpressVisitReason', req.query.get('idCatExpressVisitReason'))
    if reason is not None and str(reason['idHeadquarter']) != req.query.get('idHeadquarter'):
        reason = None
    key = temporary_pass_check(store, reason, parse_day(req.query['fromDate']), parse_day(req.query['toDate']))
    if key == 'temporaryPassNotAvailable':
        return 200, {'status': 200, 'data': None, 'message': key}
    if key:
        return error(400, key)
    return 200, {'status': 200, 'data': None, 'message': 'temporaryPassAvailable'}


def store_visit(store, body, id_headquarter):
    """(None, visit) when stored, else (error key, None)."""
    reason = find_one(ev(store)['reasons'], 'idCatExpressVisitReason', body.get('idCatExpressVisitReason'))
    hq = find_one(ev(store)['headquarters'], 'idHeadquarter', id_headquarter)
    if hq is None or reason is None or reason['idHeadquarter'] != hq['idHeadquarter']:
        return 'noHeadquartersAvailable', None
    mine = [v for v in active(store) if str(v['idEmployee']) == str(body.get('idEmployee'))]
    visit = {'idEmployee': body.get('idEmployee'), 'idHeadquarter': hq['idHeadquarter'],
             'descHeadquarter': hq['descHeadquarter'], 'timezone': hq['timezone'], 'utcOffset': hq['utcOffset'],
             'idCatExpressVisitReason': reason['idCatExpressVisitReason'], 'reason': reason['descExpressVisitReason'],
             'priority': reason['priority'], 'approvalStatus': 'PENDING', 'status': 'ACTIVE'}
    if reason['priority'] == 1:
        first, last = parse_day(body.get('fromDate') or ''), parse_day(body.get('toDate') or '')
        key = temporary_pass_check(store, reason, first, last)
        if key:
            return ('scheduleCapacityFull' if key == 'temporaryPassNotAvailable' else key), None
        if any(v['kind'] == 'TEMPORARY_PASS' and first <= parse_day(v['endDate']) and parse_day(v['startDate']) <= last
               for v in mine):
            return 'visitAlreadyScheduleForThisRangeOfDates', None
        visit.update(kind='TEMPORARY_PASS', idScheduleExpressVisit=0,
                     startDate=first.isoformat() + 'T00:00:00', endDate=last.isoformat() + 'T23:59:59')
    else:
        start = datetime.strptime(body.get('fromDate') or '', '%Y-%m-%d %H:%M:%S')
        end = datetime.strptime(body.get('toDate') or '', '%Y-%m-%d %H:%M:%S')
        slot = next((s for s in ev(store)['schedules'] if s['idCatExpressVisitReason'] == reason['idCatExpressVisitReason']
                     and s['from'] == start.strftime('%H:%M') and s['to'] == end.strftime('%H:%M')), None)
        if slot is None:
            return 'scheduleNotConfigured', None
        if start < datetime.now():
            return 'startingDateIsOver', None
        if any(v['kind'] == 'ANY' and v['idCatExpressVisitReason'] == reason['idCatExpressVisitReason']
               and parse_day(v['startDate']) == start.date() for v in mine):
            return 'employeeHasVisitWithSameReason', None
        if any(v['kind'] == 'ANY' and overlaps(start, end, datetime.fromisoformat(v['startDate']),
                                               datetime.fromisoformat(v['endDate'])) for v in mine):
            return 'employeeHasCurrentExpressVisit', None
        if taken(store, slot['idScheduleExpressVisit'], start.date()) >= slot['capacity']:
            return 'scheduleCapacityFull', None
        visit.update(kind='ANY', idScheduleExpressVisit=slot['idScheduleExpressVisit'],
                     startDate=start.isoformat(), endDate=end.isoformat())
    new_id = 1 + max([v.get('idEmployeeExpressVisit') or v.get('idTemporaryPassVisit') for v in ev(store)['visits']] or [0])
    visit['idTemporaryPassVisit' if visit['kind'] == 'TEMPORARY_PASS' else 'idEmployeeExpressVisit'] = new_id
    ev(store)['visits'].append(visit)
    return None, visit


@route('POST', '/v2/employee/expressvisit')
def save(req, store):
    key, visit = store_visit(store, req.json or {}, (req.json or {}).get('idHeadquarter'))
    if key:
        return error(400, key)
    if visit['kind'] == 'TEMPORARY_PASS':
        return 200, {'status': 200, 'data': str(visit['idTemporaryPassVisit']), 'message': 'temporaryPassSavedCorrectly'}
    return 200, {'status': 200, 'data': str(visit['idEmployeeExpressVisit']), 'message': 'employeeExpressVisitSavedCorrectly'}


# The first version's save (RequestAddExpressVisit carries no headquarter: the reason's is used); its refusals
# come as 200 with no data and a sentence the app matches.
ADD_MESSAGES = {'scheduleCapacityFull': 'there is no place available for that schedule',
                'startingDateIsOver': 'The starting time has already passed',
                'scheduleNotConfigured': 'No schedule found with the previous parameters',
                'employeeHasVisitWithSameReason': 'Employee already had a visit for that reason today',
                'employeeHasCurrentExpressVisit': 'Employee already has a current express visit'}


@route('POST', '/employee/expressvisit')
def add(req, store):
    body = req.json or {}
    reason = find_one(ev(store)['reasons'], 'idCatExpressVisitReason', body.get('idCatExpressVisitReason'))
    key, visit = store_visit(store, body, reason and reason['idHeadquarter'])
    if key:
        return 200, {'status': 200, 'data': None, 'message': ADD_MESSAGES.get(key, key)}
    return 200, {'status': 200, 'data': visit.get('idEmployeeExpressVisit') or visit.get('idTemporaryPassVisit'),
                 'message': 'OK'}


DETAIL_KEYS = ('idEmployeeExpressVisit', 'idEmployee', 'reason', 'descHeadquarter', 'endDate', 'idScheduleExpressVisit',
               'idTemporaryPassVisit', 'startDate', 'approvalStatus', 'timezone', 'utcOffset')


@route('GET', '/v2/employee/expressvisit')
def details(req, store):
    now = datetime.now()
    mine = sorted((v for v in active(store) if str(v['idEmployee']) == req.query.get('idEmployee')
                   and datetime.fromisoformat(v['endDate']) >= now), key=lambda v: v['startDate'])
    return 200, {'status': 200, 'message': 'OK', 'data': [{k: v.get(k) for k in DETAIL_KEYS} for v in mine]}


def cancel(store, key, value):
    visit = next((v for v in active(store) if str(v.get(key)) == str(value)), None)
    if visit is None:
        return error(404, 'expressVisitNotFound')
    visit['status'] = 'CANCELLED'
    return 200, {'status': 200, 'data': str(value), 'message': 'expressVisitCancelled'}


@route('DELETE', '/v2/employee/expressvisit')
def cancel_v2(req, store):
    if 'idTemporaryPassVisit' in req.query:
        return cancel(store, 'idTemporaryPassVisit', req.query['idTemporaryPassVisit'])
    return cancel(store, 'idEmployeeExpressVisit', req.query.get('idEmployeeExpressVisit'))


@route('DELETE', '/employee/expressvisit/{idEmployeeExpressVisit}')
def cancel_v1(req, store):
    return cancel(store, 'idEmployeeExpressVisit', req.params['idEmployeeExpressVisit'])
