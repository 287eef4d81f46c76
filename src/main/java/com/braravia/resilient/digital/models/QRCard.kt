/*
 * Bundles one QR card's type, flags and title with slots for hotelling, rotation, scheduled
 * express visit, seat and passport data.
 */
package com.braravia.resilient.digital.models

/**
 * Every property is nullable, so a card may omit any nested section.
 */
data class QRCard(
    val typeQRCard: String?,
    val selfAssesmentCountDays: String?,
    val requirementsCard: Boolean?,
    val allocatedCard: Boolean?,
    val titleHealthStatusCard: String?,
    val hotellingCardData: HotellingCard?,
    val rotationCardData: RotationCard?,
    val scheduledExpressVisitCardData: ScheduledExpressVisitCard?,
    val seatCardData: SeatCard?,
    val passportContent: PassportContent?
)
