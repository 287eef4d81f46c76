# Backend stand-in for the CMS help-center menus (by template key: no-role, collaborator, guard).
from routes import route


@route('GET', '/{tenantId}/api/v1/menu')
def menu(req, store):
    menu = store['helpcenter']['menus'].get(req.query.get('template_key'))
    if menu is None:
        return 404, {'message': 'template not found'}
    return 200, {'language': req.query.get('language'), 'menu': menu}
