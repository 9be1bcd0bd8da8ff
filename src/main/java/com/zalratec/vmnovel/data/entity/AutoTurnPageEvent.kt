package com.zalratec.vmnovel.data.entity

/** Time for the reader to turn the page by itself. */
class AutoTurnPageEvent
