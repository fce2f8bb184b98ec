/*
 * Shows a small options dialog for one championship, with two checkboxes for its favorite and
 * blocked-message flags. newInstance puts the model in the argument bundle under "campeonato";
 * onViewCreated reads it back, ticks each box when its flag equals 1, and wires the save button.
 * On save the box states are written back into that model as 1 or 0, the model is handed to the
 * hosting activity through ConfigListener, and the dialog closes. onResume sizes the window
 * relative to the screen.
 */
package com.priralor.sports.estadual.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.model.CampeonatoModel;

public class DialogConfig extends DialogFragment {

	private ConfigListener listener;
	private CheckBox chkDN;
	private CheckBox chkFav;
	private Button btnSave;
	private CampeonatoModel model;

	public DialogConfig() {
		super();
	}

	public static DialogConfig newInstance(CampeonatoModel campeonato) {
		DialogConfig dlg = new DialogConfig();
		Bundle args = new Bundle();
		args.putSerializable("campeonato", campeonato);
		dlg.setArguments(args);
		return dlg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_dlg_opcoes, container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The host activity must implement ConfigListener; otherwise this cast throws
		// ClassCastException when the view is created.
		listener = (ConfigListener) getActivity();

		chkDN = (CheckBox) view.findViewById(R.id.chkDN);
		chkFav = (CheckBox) view.findViewById(R.id.chkFav);
		btnSave = (Button) view.findViewById(R.id.btnSave);

		// The key must match the one used in newInstance, or the model is null and the next lines
		// fail.
		model = (CampeonatoModel) getArguments().getSerializable("campeonato");

		chkDN.setChecked(model.getBlkMessage() == 1);
		chkFav.setChecked(model.getFavorito() == 1);

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.saveCampeonato(getOptions());
				dismiss();
			}
		});

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onResume() {
		super.onResume();

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

		int w = dm.widthPixels;
		int h = dm.heightPixels;

		// Sets 80% of the screen width and 40% of its height, e.g. a 1080x1920 display gives a
		// 864x768 window.
		getDialog().getWindow().setLayout((int) (w * .8), (int) (h * .4));
	}

	private CampeonatoModel getOptions() {
		// Writes into the same model object the boxes were seeded from, so the listener receives
		// it with both flags replaced.
		model.setFavorito(chkFav.isChecked() ? 1 : 0);
		model.setBlkMessage(chkDN.isChecked() ? 1 : 0);
		return model;
	}

	public interface ConfigListener {
		void saveCampeonato(CampeonatoModel model);
	}
}
