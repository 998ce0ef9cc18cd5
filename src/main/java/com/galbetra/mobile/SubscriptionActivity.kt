package com.galbetra.mobile

import Z.a_2

import android.os.Bundle

import c.k_2

import f3.x_2

class SubscriptionActivity : k_2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val raw = intent.getStringExtra("extra_url")
        // A missing, empty or whitespace-only extra falls back to the default subscription page.
        val url = raw?.takeIf { it.isNotBlank() } ?: "https://subscribe.example/mobile"

        // Sets the composed subscription screen for the resolved page address
        d.a_2.a(this, a_2(-402658, x_2(url, this, 1), true))
    }
}
