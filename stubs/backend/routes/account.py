# Backend stand-in for the sign-in side of the REST API and its OAuth2 host: organisation provider,
# token endpoint, employee details, push token, guidelines (employee/disclaimer), the Cognito
# employee calls (can-ask-for-code, temporary password) and the headquarter's hotelling config.
import base64
import json
import time
import uuid

from routes import route


def claims(token):
    """The payload of a JWT-shaped token (the sign-in stand-in's or the ones minted here); {} if none."""
    token = (token or '').split(' ')[-1]
    try:
        payload = token.split('.')[1]
        return json.loads(base64.urlsafe_b64decode(payload + '=' * (-len(payload) % 4)))
    except (IndexError, ValueError):
        return {}


def employee_of(req, store):
    """The employee record of the signed-in user (by the e-mail in the Authorization token)."""
    email = (claims(req.headers.get('Authorization')).get('email') or '').lower()
    return next((e for e in store['employees'] if e['email'].lower() == email), None)


def employee_by_id(store, id_employee):
    return next((e for e in store['employees'] if str(e['details']['employeeData']['idEmployee']) == str(id_employee)), None)


def mint(email, kind):
    part = lambda d: base64.urlsafe_b64encode(json.dumps(d).encode()).decode().rstrip('=')
    now = int(time.time())
    return '.'.join([part({'alg': 'none'}), part({'email': email, 'token_use': kind, 'iat': now, 'exp': now + 3600,
                                                   'jti': uuid.uuid4().hex}), 'standin'])


def tokens(store, email):
    refresh = uuid.uuid4().hex
    store['auth']['refreshTokens'][refresh] = email
    return {'id_token': mint(email, 'id'), 'access_token': mint(email, 'access'), 'refresh_token': refresh,
            'expires_in': 3600, 'token_type': 'Bearer'}


@route('GET', '/organization/provider')
def provider(req, store):
    domain = (req.query.get('domain') or '').lower()
    org = store['auth']['organizations'].get(domain)
    if org is None:
        return 200, {'status': 404, 'message': 'organization not found', 'data': None}
    return 200, {'status': 200, 'message': 'ok', 'data': org}


@route('POST', '/oauth2/token')
def token(req, store):
    form, auth = req.form, store['auth']
    if form.get('grant_type') == 'authorization_code':
        email = auth['codes'].get(form.get('code'))
    elif form.get('grant_type') == 'refresh_token':
        email = auth['refreshTokens'].get(form.get('refresh_token'))
    else:
        email = None
    if email is None:
        return 400, {'error': 'invalid_grant'}
    return 200, tokens(store, email)


@route('GET', '/employee/details')
def details(req, store):
    employee = employee_of(req, store)
    if employee is None:
        return 401, {'message': 'Unauthorized'}
    return 200, {'status': 200, 'data': employee['details']}


@route('PUT', '/employee/{idEmployee}/mobilekey')
def mobile_key(req, store):
    employee = employee_by_id(store, req.params['idEmployee'])
    if employee is None:
        return 404, {'status': 404, 'message': 'employee not found'}
    employee['mobileKey'] = (req.json or {}).get('token')
    return 200, {'status': 200, 'message': 'ok', 'data': None}


@route('PUT', '/employee/disclaimer')
def disclaimer(req, store):
    body = req.json or {}
    employee = employee_by_id(store, body.get('idEmployee'))
    if employee is None:
        return 404, {'status': 404, 'message': 'employee not found'}
    employee['details']['employeeData']['disclaimerFlag'] = bool(body.get('disclaimerFlag'))
    return 200, {'status': 200, 'message': 'ok', 'data': None}


@route('GET', '/cognito/employee')
def can_ask_for_code(req, store):
    user = (req.query.get('cognitoUser') or '').lower()
    employee = next((e for e in store['employees'] if e['email'].lower() == user), None)
    if employee is None:
        return 200, {'status': 404, 'message': 'user not found', 'data': None}
    return 200, {'status': 200, 'message': 'ok', 'data': {'canAskForCode': not employee.get('temporaryPassword', False)}}


@route('PUT', '/cognito/employee')
def temporary_password(req, store):
    body = req.json or {}
    employee = next((e for e in store['employees'] if e['email'].lower() == (body.get('cognitoUser') or '').lower()), None)
    if employee is None or employee['email'].lower() != (body.get('email') or '').lower():
        return 200, {'status': 404, 'message': 'user not found', 'data': None}
    employee['temporaryPasswordsSent'] = employee.get('temporaryPasswordsSent', 0) + 1
    return 200, {'status': 200, 'message': 'temporary password sent', 'data': 'OK'}


@route('GET', '/headquarter/hotelling/config')
def hotelling_config(req, store):
    config = store['auth']['hotellingConfig'].get(str(req.query.get('idHeadquarter')))
    if config is None:
        return 200, {'status': 404, 'message': 'headquarter not found', 'data': None}
    return 200, {'status': 200, 'message': 'ok', 'data': config}
