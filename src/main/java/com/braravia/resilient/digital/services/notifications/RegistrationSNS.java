/*
 * Declares an empty class with no fields or methods.
 */
package com.braravia.resilient.digital.services.notifications;

public class RegistrationSNS {
}
