# Backend stand-in for hotelling / desk booking (ApplicationApi: getHeadquartersAvailable, getReservationHotelling,
# getAvailableWorkstationsByHours / ByDays, reserveWorkstationByHoursOrDays, deleteReservation, getTimeExtend,
# reserveTimeExtend), from data/hotelling.json. Stored bookings: store['hotelling']['reservations'], one dict each:
# idHotellingReservation, idEmployee, idHeadquarter, idArea, idWorkstation, type ("hours" / "days"), from / until
# ("yyyy-MM-dd HH:mm:ss"), lunchFrom / lunchUntil ("HH:mm" or None), active, inactiveSource.
# A seat is available for a period when no active booking of it overlaps that period.
from datetime import date, datetime, timedelta

from routes import route

FMT = '%Y-%m-%d %H:%M:%S'


def ht(store):
    return store['hotelling']


def error(key, status=400):
    return status, {'status': status, 'data': None, 'message': key}


def ok(data, message='OK'):
    return 200, {'status': 200, 'data': data, 'message': message}


def headquarter(store, id_hq):
    return next((h for h in ht(store)['headquarters'] if str(h['idHeadquarter']) == str(id_hq)), None)


def seats_of(store, id_hq):
    """(area, workstation) pairs of the headquarter that can be booked."""
    return [(a, w) for a in ht(store)['areas'] if str(a['idHeadquarter']) == str(id_hq)
            for w in a['workstations'] if w.get('hotellingFlag')]


def authorization(store, id_employee):
    emp = ht(store)['employees'].get(str(id_employee))
    if emp is None:
        return {'canRequestHotelling': False, 'reasons': ['requestHotellingFalse']}
    return {'canRequestHotelling': emp['canRequestHotelling'], 'reasons': emp['reasons']}


def parse(text, fmt):
    try:
        return datetime.strptime(text, fmt)
    except (TypeError, ValueError):
        return None


def period(hq, kind, day=None, start_time=None, end_time=None, start_date=None, end_date=None):
    """(start, end) datetimes of a request, or the error key the app maps to a label."""
    config = hq.get('hotellingConfiguration') or {}
    if not config.get('active'):
        return 'error.hotelling.configuration.not.active'
    today = date.today()
    if kind == 'hours':
        start, end = parse(f'{day} {start_time}', '%Y-%m-%d %H:%M'), parse(f'{day} {end_time}', '%Y-%m-%d %H:%M')
        if start is None or end is None:
            return 'error.hotelling.reservation.invalid.start.time'
        if start.date() < today:
            return 'error.hotelling.reservation.start.date.in.past'
        if start >= end:
            return 'error.hotelling.reservation.start.time.before.end.time'
        return start, end
    if kind == 'days':
        first, last = parse(start_date, '%Y-%m-%d'), parse(end_date, '%Y-%m-%d')
        if first is None or last is None:
            return 'error.hotelling.reservation.start.date.before.end.date'
        if first.date() < today:
            return 'error.hotelling.reservation.start.date.in.past'
        if first > last:
            return 'error.hotelling.reservation.start.date.before.end.date'
        max_days, span = config.get('maxReserveDays') or 0, config.get('hotellingSpan') or 0
        if (max_days and (last - first).days + 1 > max_days) or (span and (last.date() - today).days > span):
            return 'error.hotelling.reservation.max.reservation.days'
        return first, last.replace(hour=23, minute=59, second=59)
    return 'errorHotellingInvalidReservationType'


def active(store):
    return [r for r in ht(store)['reservations'] if r['active']]


def overlaps(r, start, end):
    return datetime.strptime(r['from'], FMT) < end and start < datetime.strptime(r['until'], FMT)


def seat_json(area, ws, start, end):
    return {'idWorkstation': ws['idWorkstation'], 'idDepartment': ws['idDepartment'],
            'descWorkstation': ws['descWorkstation'], 'floorNumber': area['floorNumber'], 'seatName': ws['seatName'],
            'allocatedFlag': ws['allocatedFlag'], 'undefinedRotationFlag': False,
            'start': start, 'end': end, 'idPolicy': 1}


def reservation_json(store, r):
    hq = headquarter(store, r['idHeadquarter'])
    area, ws = next((a, w) for a, w in seats_of(store, r['idHeadquarter']) if w['idWorkstation'] == r['idWorkstation'])
    lunch = f"{r['lunchFrom']} - {r['lunchUntil']}" if r.get('lunchFrom') and r.get('lunchUntil') else None
    return {'idHotellingReservation': str(r['idHotellingReservation']), 'descHeadquarter': hq['descHeadquarter'],
            'descArea': area['descArea'], 'imgUrl': area['imgUrl'],
            'seat': seat_json(area, ws, r['from'], r['until']), 'completeDay': r['type'] == 'days',
            'floorNumber': area['floorNumber'], 'lunchTime': lunch,
            'timezone': hq['timezone'], 'utcOffset': hq['utcOffset']}


@route('GET', '/v3/hotelling/headquarter')
def headquarters(req, store):
    emp = ht(store)['employees'].get(req.query.get('idEmployee', ''))
    allowed = emp['headquarters'] if emp else []
    return ok([h for h in ht(store)['headquarters'] if h['idHeadquarter'] in allowed])


@route('GET', '/v3/hotelling/reservation')
def reservations_or_seats(req, store):
    q = req.query
    id_employee = q.get('idEmployee')
    if 'type' not in q:
        # The employee's bookings of today and later, earliest first.
        today = date.today()
        mine = sorted((r for r in active(store) if str(r['idEmployee']) == str(id_employee)
                       and datetime.strptime(r['until'], FMT).date() >= today), key=lambda r: r['from'])
        return ok({'hotellingAuthorization': authorization(store, id_employee),
                   'reservations': [reservation_json(store, r) for r in mine], 'seats': None})
    hq = headquarter(store, q.get('idHeadquarter'))
    if hq is None:
        return error('error.hotelling.configuration.not.found')
    found = period(hq, q.get('type'), q.get('date'), q.get('startTime'), q.get('endTime'),
                   q.get('startDate'), q.get('endDate'))
    if isinstance(found, str):
        return error(found)
    start, end = found
    booked = {r['idWorkstation'] for r in active(store) if overlaps(r, start, end)}
    areas = []
    for area in (a for a in ht(store)['areas'] if str(a['idHeadquarter']) == str(hq['idHeadquarter'])):
        free = [seat_json(area, w, start.strftime(FMT), end.strftime(FMT)) for w in area['workstations']
                if w.get('hotellingFlag') and w['idWorkstation'] not in booked]
        if free:
            areas.append({'descArea': area['descArea'], 'imgUrl': area['imgUrl'], 'workstations': free})
    return ok({'hotellingAuthorization': authorization(store, id_employee), 'reservations': None,
               'seats': {'descHeadquarter': hq['descHeadquarter'], 'areas': areas}})


@route('POST', '/v3/hotelling/reservation')
def reserve(req, store):
    q, body = req.query, req.json or {}
    id_employee, kind = q.get('idEmployee'), q.get('type')
    hq = headquarter(store, q.get('idHeadquarter'))
    if hq is None:
        return error('error.hotelling.configuration.not.found')
    if not authorization(store, id_employee)['canRequestHotelling']:
        return error('requestHotellingFalse')
    seat = next(((a, w) for a, w in seats_of(store, hq['idHeadquarter'])
                 if str(w['idWorkstation']) == q.get('idWorkstation')), None)
    if seat is None:
        return error('error.hotelling.workstation.not.hotel')
    since, until = body.get('from') or '', body.get('until') or ''
    if kind == 'hours':
        if since[:10] != until[:10]:
            return error('error.hotelling.reservation.hours.not.same.day')
        found = period(hq, kind, since[:10], since[11:16], until[11:16])
    else:
        found = period(hq, kind, start_date=since[:10], end_date=until[:10])
    if isinstance(found, str):
        return error(found)
    start, end = found
    if any(overlaps(r, start, end) and (r['idWorkstation'] == seat[1]['idWorkstation']
                                        or str(r['idEmployee']) == str(id_employee)) for r in active(store)):
        return error('error.hotelling.reservation.exists')
    new = {'idHotellingReservation': ht(store)['nextReservationId'], 'idEmployee': int(id_employee),
           'idHeadquarter': hq['idHeadquarter'], 'idArea': seat[0]['idArea'], 'idWorkstation': seat[1]['idWorkstation'],
           'type': kind, 'from': start.strftime(FMT), 'until': end.strftime(FMT),
           'lunchFrom': body.get('lunchFrom'), 'lunchUntil': body.get('lunchUntil'),
           'active': True, 'inactiveSource': None}
    ht(store)['nextReservationId'] += 1
    ht(store)['reservations'].append(new)
    area, ws = seat
    workstation = {'idWorkstation': ws['idWorkstation'],
                   'headquarter': {'idHeadquarter': hq['idHeadquarter'], 'descHeadquarter': hq['descHeadquarter']},
                   'idDepartment': ws['idDepartment'], 'descWorkstation': ws['descWorkstation'],
                   'floorNumber': area['floorNumber'], 'seatName': ws['seatName'], 'statusSeatFlag': 'RESERVED',
                   'availableFlag': False, 'allocatedFlag': ws['allocatedFlag'], 'hotellingFlag': True,
                   'undefinedRotationFlag': False, 'rotationFlag': False,
                   'idPolicy': {'idPolicyInternal': '1', 'headquarter': hq['descHeadquarter'],
                                'catPolicy': {'idPolicy': 1, 'descColor': 'green', 'priority': '1'},
                                'catRotation': {'idCatRotation': 1, 'descRotation': 'none',
                                                'rotationFrequency': '0', 'rotationMinimumDays': '0'}}}
    return ok({'hotellingAuthorization': authorization(store, id_employee),
               'reservation': {'idHotellingReservation': new['idHotellingReservation'], 'idEmployee': new['idEmployee'],
                               'workstation': workstation, 'reservedFrom': new['from'], 'reservedUntil': new['until'],
                               'active': True, 'completeDay': kind == 'days', 'inactiveSource': ''}})


def booking(store, id_reservation):
    return next((r for r in active(store) if str(r['idHotellingReservation']) == str(id_reservation)), None)


@route('DELETE', '/v3/hotelling/reservation')
def release(req, store):
    r = booking(store, req.query.get('idHotellingReservation'))
    if r is None:
        return error('error.hotelling.employee.reservation.not.found')
    r['active'], r['inactiveSource'] = False, 'EMPLOYEE'
    return ok(None, 'Reservation released')


def extension_room(store, r):
    """Minutes the booking can still grow: up to the next booking of the seat or the end of its day."""
    until = datetime.strptime(r['until'], FMT)
    limit = datetime.combine(until.date() + timedelta(days=1), datetime.min.time())
    for other in active(store):
        start = datetime.strptime(other['from'], FMT)
        if other is not r and other['idWorkstation'] == r['idWorkstation'] and until <= start < limit:
            limit = start
    return int((limit - until).total_seconds() // 60)


@route('GET', '/hotelling/reservation/extend')
def time_extend(req, store):
    r = booking(store, req.query.get('currentReservationId'))
    if r is None:
        return error('error.hotelling.employee.reservation.not.found')
    if r['type'] == 'days':
        return error('error.hotelling.reservation.extended.days')
    room = extension_room(store, r)
    return ok({'hours': str(room // 60), 'minutes': str(room % 60)})


@route('PUT', '/hotelling/reservation/extend')
def reserve_time_extend(req, store):
    r = booking(store, req.query.get('currentReservationId'))
    if r is None:
        return error('error.hotelling.employee.reservation.not.found')
    if r['type'] == 'days':
        return error('error.hotelling.reservation.extended.days')
    parts = (req.query.get('requestTimeExtend') or '').split(':')
    if len(parts) != 2 or not all(p.isdigit() for p in parts):
        return error('error.hotelling.reservation.invalid.start.time')
    minutes = int(parts[0]) * 60 + int(parts[1])
    if minutes > extension_room(store, r):
        return error('error.hotelling.reservation.extended.limit.surpassed')
    r['until'] = (datetime.strptime(r['until'], FMT) + timedelta(minutes=minutes)).strftime(FMT)
    return ok(None, 'Reservation extended')
