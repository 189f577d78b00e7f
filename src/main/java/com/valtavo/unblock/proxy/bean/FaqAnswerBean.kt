/*
 * Holds one answer text; FaqQuestionBean keeps a list of these.
 */
package com.valtavo.unblock.proxy.bean

data class FaqAnswerBean(
        val answer: String
)
