package com.zalratec.vmnovel.data.entity

import java.io.File

/** An image picked for the feedback being written. */
class FeedbackFileEvent(val file: File)
