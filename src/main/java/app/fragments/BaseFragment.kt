/*
 * Empty Fragment base that AppListFragment and TabbedPagerFragment extend.
 */
package app.fragments

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

}
