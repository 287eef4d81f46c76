package com.braravia.resilient.digital.models

/**
 * Body of the seat reservation request. idEmployee and idWorkstation travel as query parameters,
 * and nothing sets a body field, so it is sent as an empty JSON object.
 */
class RequestAddSeatHotelling
