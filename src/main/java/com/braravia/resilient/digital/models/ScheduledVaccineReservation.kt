package com.braravia.resilient.digital.models

/**
 * Nested in Application. No field of it is read yet, so it maps no JSON keys and Gson ignores the
 * object's contents.
 */
class ScheduledVaccineReservation
