/*
 * Inflates the loading layout through view binding and exposes it as binding, which throws if read
 * while _binding is still null, such as before onCreateView.
 */
package com.zaltenor.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zaltenor.databinding.LoadingFragmentBinding

class LoadingFragment : Fragment() {
    private var _binding: LoadingFragmentBinding? = null
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LoadingFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }
}
