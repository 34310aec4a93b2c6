/*
 * Empty view model; it adds no state or behavior to ViewModel.
 */
package ui.state

import androidx.lifecycle.ViewModel

class StateViewModel : ViewModel()
