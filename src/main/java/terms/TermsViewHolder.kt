package terms

import androidx.recyclerview.widget.RecyclerView
import databinding.TermsItemBinding

/**
 * One row of the terms checklist: the check state and the term's name in the device language.
 */
class TermsViewHolder(private val binding: TermsItemBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: CheckableTermContainer) {
        binding.checkbox.isChecked = item.checked
        binding.title.text = item.terms.displayName
    }
}
