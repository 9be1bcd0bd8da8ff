package com.zalratec.vmnovel.data.entity

/** A history sync: rows to post and delete, the page of the server's history to return, alldel = 1 clears it. */
class HistoryRequest(val post: List<History>?, val delete: List<History>?, val page: Int?, val alldel: Int?)
