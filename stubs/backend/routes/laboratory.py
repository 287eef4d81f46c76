# Backend stand-in for the covid test report and the health history (ApplicationApi: getTestScheduled,
# addEmployeeCovidTest, getHealthHistories), from data/laboratory.json.
# store['laboratory']['schedules']: idEmployee (as text) -> {isScheduled, type, date "yyyy/MM/dd"}.
# store['laboratory']['tests']: the stored reports, one dict each: the request's fields plus
# idEmployeeCovidTest and createdDate ("yyyy-MM-dd HH:mm:ss").
# The medical event history of an employee is built from the stored reports: one "testResult" event each,
# dated by its testDate, filtered by the month asked for ("yyyy-MM").
from datetime import datetime

from routes import route

FIELDS = ('idEmployee', 'lab', 'labTypeTest', 'testDate', 'pcr', 'pcrEvidence', 'pcrEvidenceExt', 'serologyIGG',
          'serologyIGM', 'serologyType', 'serologyEvidence', 'serologyEvidenceExt', 'antigen', 'antigenEvidence',
          'antigenEvidenceExt')


def lab(store):
    return store['laboratory']


@route('GET', '/employee/covidtest/schedule/{idEmployee}')
def test_scheduled(req, store):
    found = lab(store)['schedules'].get(req.params['idEmployee'])
    return 200, {'status': 200, 'data': found or {'isScheduled': False, 'type': None, 'date': None}}


@route('POST', '/employee/covidtest/')
def add_covid_test(req, store):
    body = req.json or {}
    if not body.get('idEmployee') or not body.get('testDate') or not body.get('lab'):
        return 400, {'status': 400, 'data': None, 'message': 'idEmployee, testDate and lab are required'}
    tests = lab(store)['tests']
    test = {k: body.get(k) for k in FIELDS}
    test['idEmployeeCovidTest'] = max([t['idEmployeeCovidTest'] for t in tests], default=0) + 1
    test['createdDate'] = datetime.now().strftime('%Y-%m-%d %H:%M:%S')
    tests.append(test)
    data = {k: test[k] for k in ('idEmployeeCovidTest', 'idEmployee', 'lab', 'labTypeTest', 'testDate', 'pcr',
                                 'pcrEvidenceExt', 'pcrEvidence', 'serologyIGG', 'serologyIGM', 'serologyType',
                                 'serologyEvidence', 'serologyEvidenceExt')}
    data['testResult'] = bool(test['pcr'] or test['serologyIGG'] or test['serologyIGM'] or test['antigen'])
    return 200, {'status': 200, 'data': data}


def event_of(test):
    return {'mainTitle': 'testResult', 'idEmployee': test['idEmployee'], 'mainDate': test['testDate'] + ' 00:00:00',
            'type': test['labTypeTest'], 'createdDate': test['createdDate'], 'testDate': test['testDate'],
            'pcr': test['pcr'], 'serologyIGG': test['serologyIGG'], 'serologyIGM': test['serologyIGM'],
            'serologyType': test['serologyType'], 'antigen': test['antigen'], 'originedBy': 'EMPLOYEE'}


@route('GET', '/employee/medical/event/history/{idEmployee}')
def health_histories(req, store):
    month = req.query.get('date') or ''
    events = [event_of(t) for t in lab(store)['tests']
              if str(t['idEmployee']) == req.params['idEmployee'] and t['testDate'].startswith(month)]
    events.sort(key=lambda e: e['mainDate'], reverse=True)
    return 200, {'status': 200, 'message': 'OK', 'data': events}
