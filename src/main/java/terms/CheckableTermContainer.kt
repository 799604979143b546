/*
 * Holds a Terms value with its checked flag, and toggle returns a copy with that flag flipped.
 */
package terms

import com.kakao.kakaometro.model.netModel.terms.Terms

data class CheckableTermContainer(val checked:Boolean, val terms: Terms){
    fun toggle() = copy(checked = !checked)
}
