/*
 * Base fragment that routes view creation to createView, passing the fragment's current context
 * along with the inflater and container.
 */
package com.live.puzzle.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return createView(getContext(), inflater, container);
    }

    /**
     * Subclasses return the fragment's root view; the saved state is not passed on to them.
     */
    public abstract View createView(Context context,LayoutInflater inflater, ViewGroup container);
}
