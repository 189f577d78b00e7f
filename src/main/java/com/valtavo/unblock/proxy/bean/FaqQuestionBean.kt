/*
 * Pairs a FAQ question with its answers, an empty mutable list by default.
 */
package com.valtavo.unblock.proxy.bean

import java.util.ArrayList

data class FaqQuestionBean(
        val question: String,
        val answer:  ArrayList<FaqAnswerBean> = arrayListOf(),
)
