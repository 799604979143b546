/*
 * Shows a list of checkable terms in a RecyclerView and reports check state through three
 * callbacks. Every assignment to items runs through ItemsObserver, which diffs the old list
 * against the new one to update rows. It then reports whether all mandatory terms are checked and
 * whether every term is checked. Row clicks, processCheckAll and setTerms all work by building a
 * new list and assigning it, never by editing items in place.
 */
package terms

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.kakao.kakaometro.model.netModel.terms.Terms
import databinding.TermsItemBinding
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class TermsAdapter(val onAllMandatoryCheckedChanged: (Boolean) -> Unit, val onAllCheckChanged: (Boolean) -> Unit, val onLinkClicked: (Terms) -> Unit):RecyclerView.Adapter<TermsViewHolder>() {

	/**
	 * Each assignment triggers diffing and both check callbacks, so a change is only seen when a
	 * new list is assigned.
	 */
	var items: List<CheckableTermContainer> by ItemsObserver(emptyList(), this)


	class TermsDiffCallback(val old:List<CheckableTermContainer>, val new:List<CheckableTermContainer>): DiffUtil.Callback(){
		override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
			// Rows are matched by termsMeta code, so a toggled term keeps its row and only a
			// content change is dispatched for it.
			return old[oldItemPosition].terms.termsMeta?.code == new[newItemPosition].terms.termsMeta?.code
		}

		override fun getOldListSize(): Int {
			return old.size
		}

		override fun getNewListSize(): Int {
			return new.size
		}

		override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
			// Data-class equality compares the checked flag too, so a toggled term counts as
			// changed.
			return old[oldItemPosition] == new[newItemPosition]
		}
	}

	private class ItemsObserver(initialValue:List<CheckableTermContainer>, val adapter:TermsAdapter): ObservableProperty<List<CheckableTermContainer>>(initialValue) {
		override fun afterChange(property: KProperty<*>, oldValue: List<CheckableTermContainer>, newValue: List<CheckableTermContainer>) {
			DiffUtil.calculateDiff(TermsDiffCallback(oldValue, newValue)).dispatchUpdatesTo(adapter)
			// No mandatory term is left unchecked and at least one term is checked
			val allMandatoryChecked = newValue.none { it.terms.termsMeta.type == "MANDATORY" && !it.checked } && newValue.any{it.checked}
			// An empty list reports false here, because no term is checked.
			adapter.onAllMandatoryCheckedChanged.invoke(allMandatoryChecked)

			// An empty list reports true here, because all holds when there are no elements.
			adapter.onAllCheckChanged.invoke(newValue.all { it.checked })
		}
	}

	override fun onBindViewHolder(holder: TermsViewHolder, position: Int) {
		holder.bind(items[position])
	}

	override fun getItemCount(): Int {
		return items.size
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermsViewHolder {
		val binding = TermsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
		val holder =TermsViewHolder(binding)
		binding.root.setOnClickListener { onRootClicked(holder, it) }
		binding.show.setOnClickListener { onLinkButtonClicked(holder, it) }
		return holder
	}

	private fun onRootClicked(holder: TermsViewHolder, view: View){
		toggleItem(holder.adapterPosition)
	}

	private fun onLinkButtonClicked(holder: TermsViewHolder, view: View){
		onLinkClicked(items[holder.adapterPosition].terms)
	}

	private fun toggleItem(position:Int){
		val list = items.toMutableList()
		list[position] = list[position].toggle()
		// Assigning a fresh list, instead of editing the old one, lets the observer compare old
		// and new values.
		items = list
	}

	fun processCheckAll(checkAll:Boolean){
		if (checkAll) {
			items = items.map { it.copy(checked = checkAll) }
		}else{
			// Checks are only cleared when every item is currently checked
			if (items.all { it.checked })
				items = items.map { it.copy(checked = false) }
		}
	}

	fun setTerms(terms:List<Terms>){
		// Replacing the terms starts every one of them unchecked.
		items = terms.map { CheckableTermContainer(false, it) }
	}

}
