/*
 * Shows an about screen with a title, a pix label and the installed app version. Its public
 * handlers take a View, the signature that layout onClick handlers use. Three of them open an
 * external link, an email chooser or a channel link through intents, and the fourth copies the pix
 * code to the clipboard.
 */
package com.priralor.sports.estadual.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priralor.sports.estadual.R;

public class SobreActivity extends Activity {
	private TextView tvPix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sobre);
		TextView titulo = (TextView) this.findViewById(R.id.label_barratitulo);
		titulo.setText(getResources().getString(R.string.title_activity_sobre));

		tvPix = (TextView) this.findViewById(R.id.tvPix);
		tvPix.setText(getResources().getString(R.string.label_pix));

		// If the package lookup fails, a fixed "1.0" version text is shown instead.
		String version = "Version: ";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version += info.versionName;
		} catch (Exception e) {
			version = "Version: 1.0";
		}

		TextView txtVersao = (TextView) this.findViewById(R.id.label_versao);
		txtVersao.setText(version);

	}

	public void openInstagramLink(View view) {
		String url = "http://instagram.com/sampleaccount";

		Intent in = new Intent();
		in.setAction(Intent.ACTION_VIEW);
		in.addCategory(Intent.CATEGORY_BROWSABLE);
		in.setData(Uri.parse(url));
		startActivity(in);
	}

	public void enviarEmailContato(View view) {

		// ACTION_SENDTO with a mailto URI lets only email apps answer; createChooser shows the
		// picker each time.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "contact@mail.example", null));
		intent.putExtra(Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.label_titulo_email));
		startActivity(Intent.createChooser(intent, "Choose an Email client :"));

	}

	public void openLinkTelegram(View view) {
		String url = "https://t.me/samplechannel";

		Intent in = new Intent();
		in.setAction(Intent.ACTION_VIEW);
		in.addCategory(Intent.CATEGORY_BROWSABLE);
		in.setData(Uri.parse(url));
		startActivity(in);

	}

	public void copyPixCode(View view) {
		// Puts the pix code on the clipboard as plain text, then confirms with a short toast.
		ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		ClipData cd = ClipData.newPlainText("pix",
				getResources().getString(R.string.codigo_pix));
		cm.setPrimaryClip(cd);
		Toast.makeText(getApplicationContext(),
				R.string.msg_pix_copiado, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sobre, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No menu items are handled here; every selection goes to the default handling.
		return super.onOptionsItemSelected(item);
	}

}
