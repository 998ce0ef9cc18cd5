/*
 * Asks the installer API to create a profile payment and, when the response carries a non-blank
 * confirmation URL, opens it outside the app. If the URL is missing or the request fails, a
 * user-facing message goes into resultMessage instead. paymentLoading is reset to false on every
 * outcome.
 */
package com.galbetra.mobile.ui.installers

import android.content.Context
import androidx.compose.runtime.MutableState
import com.galbetra.mobile.data.remote.InstallerApiClient
import retrofit2.HttpException

internal suspend fun createInstallerPayment(
            context: Context,
            resultMessage: MutableState<String>,
            paymentLoading: MutableState<Boolean>
        ) {
            try {
                val payment = InstallerApiClient.api.createInstallerProfilePayment()
                val confirmationUrl = payment.confirmation_url
                if (!confirmationUrl.isNullOrBlank()) {
                    openExternal(context, confirmationUrl)
                } else {
                    resultMessage.value = "Платежный сервис не вернул ссылку оплаты"
                }
            } catch (e: HttpException) {
                // Status 401 or 403 gives a sign-in prompt, 503 gives a payment-not-configured
                // notice, and any other code, such as 500, gives the generic failure text.
                resultMessage.value = when (e.code()) {
                    401, 403 -> "Для оплаты необходимо войти в аккаунт SaleSat"
                    503 -> "Отдельная оплата анкеты временно не настроена"
                    else -> "Не удалось создать платеж"
                }
            } catch (_: Exception) {
                // Failures that are not HTTP errors, such as network errors, get the same generic
                // text.
                resultMessage.value = "Не удалось создать платеж"
            } finally {
                paymentLoading.value = false
            }
        }
