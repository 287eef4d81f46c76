/*
 * Nullable employee id wrapped as Serializable, so it can go through Java serialization.
 */
package com.braravia.resilient.digital.models

import java.io.Serializable

data class EmployeeQrAccessSerializable(var idEmployee: Long? = null) : Serializable
