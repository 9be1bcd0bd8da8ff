package com.zalratec.vmnovel.data.entity

/** A reader font: shown name, FontManager key and, for downloadable fonts, its URL. */
class FontData(val name: String, val key: String, val url: String? = null)
