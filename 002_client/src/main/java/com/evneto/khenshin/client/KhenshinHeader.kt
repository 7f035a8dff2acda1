/*
 * Holds five optional integer ids for a header (layout, merchant name, payment method, amount,
 * subject), assembled through the nested Builder. Each setter assigns one field and returns the
 * same builder for chaining. build() copies the current values into a Serializable header whose
 * properties are read-only. Any id never set stays null.
 */
package com.evneto.khenshin.client

import java.io.Serializable

/**
 * The private constructor makes Builder.build() the only way to create a header.
 */
class KhenshinHeader private constructor(
    val headerLayoutId         : Int?,
    val merchantNameId         : Int?,
    val paymentMethodId        : Int?,
    val amountId               : Int?,
    val subjectId              : Int?,
): Serializable {

    /**
     * Builder is a data class with public vars, so its fields can also be set directly or through
     * copy().
     */
    data class Builder(
            var headerLayoutId: Int? = null,
            var merchantNameId: Int? = null,
            var paymentMethodId: Int? = null,
            var amountId: Int? = null,
            var subjectId: Int? = null
        ) {

            fun headerLayoutId(headerLayoutId: Int) = apply {
                this.headerLayoutId = headerLayoutId
            }

            fun merchantNameId(merchantNameId: Int) = apply {
                this.merchantNameId = merchantNameId
            }

            fun paymentMethodId(paymentMethodId: Int) = apply {
                this.paymentMethodId = paymentMethodId
            }

            fun amountId(amountId: Int) = apply {
                this.amountId = amountId
            }

            fun subjectId(subjectId: Int) = apply {
                this.subjectId = subjectId
            }

            /**
             * Each call creates a new header, so later setter calls do not change headers that
             * were already built.
             */
            fun build() = KhenshinHeader(
                headerLayoutId = headerLayoutId,
                merchantNameId = merchantNameId,
                paymentMethodId = paymentMethodId,
                amountId = amountId,
                subjectId = subjectId
            )
        }

}
