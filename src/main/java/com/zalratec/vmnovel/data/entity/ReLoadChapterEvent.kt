package com.zalratec.vmnovel.data.entity

/**
 * 重新检测并加载全部章节
 */
class ReLoadChapterEvent {
}
