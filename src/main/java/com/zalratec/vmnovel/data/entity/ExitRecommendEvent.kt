/*
 * Event object carrying only the id of the book it concerns.
 */
package com.zalratec.vmnovel.data.entity

class ExitRecommendEvent(val bookId: Int)
