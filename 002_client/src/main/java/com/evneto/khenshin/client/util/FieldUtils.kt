/*
 * Helpers that turn protocol form data into Compose field behaviour: Base64 images to bitmaps,
 * table width, delayed error display, mandatory-check validation, and keyboard and masking chosen
 * from FormItem flags. None of them keep state; getKeyboardOptions calls getImeAction, so hasNext
 * yields Next on every field but the last, which gets Done.
 */
package com.evneto.khenshin.client.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

import com.evneto.khenshin.client.KhenshinTranslator
import com.evneto.khenshin.protocol.DataTable
import com.evneto.khenshin.protocol.FormItem

class FieldUtils {
    companion object {
        /**
         * Decodes with Base64.DEFAULT, then builds the image from the whole decoded byte array.
         */
        fun String.toBitmap(): Bitmap {
            val imageBytes = Base64.decode(this, Base64.DEFAULT)
            return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        }

        /**
         * Returns the largest cell count of any row, counting null cells as 0; rows of 2, 5 and
         * null cells give 5, and no rows give 0.
         */
        fun getMaxDataTableCells(dataTable: DataTable): Int {
            return if (dataTable.rows.isNullOrEmpty()) {
                0
            } else if (dataTable.rows.all { it.cells.isNullOrEmpty() }) {
                0
            } else {
                dataTable.rows?.maxOfOrNull { it.cells?.size ?: 0 } ?: 0
            }
        }

        // An error is only shown once the field has been left unchanged for a short while
        fun shouldDisplayError(
            error: String,
            lastModificationTime: Long,
            currentTime: Long
        ) = when {
            error.isEmpty() -> false
            // A zero timestamp means the field was never edited, so no error shows.
            lastModificationTime == 0L -> false
            // If the field was modified at 1000, the error appears only once currentTime exceeds
            // 3100; at exactly 3100 it stays hidden.
            lastModificationTime + 2100L < currentTime -> true
            else -> false
        }

        fun validateCheckAndMandatory(
            isChecked: Boolean,
            formItem: FormItem,
            translator: KhenshinTranslator
        ) =
            when {
                // A null mandatory flag counts as optional; an empty string means the check
                // passed.
                formItem.mandatory == true && !isChecked -> {
                    translator.t("form.validation.error.default.required")
                }

                else -> ""
            }

        fun isEmpty(string: String?): Boolean {
            // Trimming every char up to the space character removes control characters too, so
            // whitespace-only text counts as empty.
            return string == null || string.trim { it <= ' ' }.isEmpty()
        }

        fun getKeyboardOptions(formItem: FormItem, hasNext: Boolean) =
            when {
                // Secure is tested first, so a secure numeric field gets NumberPassword, and the
                // email flag is ignored for secure or numeric fields.
                formItem.secure == true -> {
                    if (formItem.number == true) {
                        KeyboardOptions(
                            keyboardType = KeyboardType.NumberPassword,
                            imeAction = getImeAction(hasNext)
                        )
                    } else {
                        KeyboardOptions(
                            keyboardType = KeyboardType.Password,
                            imeAction = getImeAction(hasNext)
                        )
                    }
                }

                formItem.number == true -> KeyboardOptions(
                    keyboardType = if (formItem.decimal == true) KeyboardType.Decimal else KeyboardType.Number,
                    imeAction = getImeAction(hasNext)
                )

                formItem.email == true -> {
                    KeyboardOptions(
                        keyboardType = KeyboardType.Email,
                        imeAction = getImeAction(hasNext)
                    )
                }

                else -> KeyboardOptions(imeAction = getImeAction(hasNext))
            }

        fun getVisualTransformation(formItem: FormItem, passwordVisible: Boolean = false) =
            when {
                // Text is masked only while the field is secure and the caller has not made the
                // password visible.
                formItem.secure == true && !passwordVisible -> {
                    PasswordVisualTransformation()
                }

                else -> {
                    VisualTransformation.None
                }
            }


        fun getImeAction(hasNext: Boolean) =
            if (hasNext) {
                ImeAction.Next
            } else {
                ImeAction.Done
            }
    }
}
