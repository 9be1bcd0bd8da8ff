package com.zalratec.vmnovel.ui.activity.main.classify

import android.os.Bundle
import androidx.fragment.app.Fragment

/** The classify page: the blocks of type "typeId" (argument). */
open class ClassifyFg : Fragment()

class Classify2Fg : ClassifyFg()
class Classify3Fg : ClassifyFg()
class Classify4Fg : ClassifyFg()

class Classify5Fg : ClassifyFg() {
    companion object {
        fun newInstance(typeId: Int = 5, typeName: String = "分类"): Classify5Fg = Classify5Fg().apply {
            arguments = Bundle().apply {
                putInt("typeId", typeId)
                putString("typeName", typeName)
            }
        }
    }
}
