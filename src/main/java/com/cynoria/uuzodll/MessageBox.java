/*
 * Builds and shows an AlertDialog whose buttons all share one listener, which forwards the click
 * to BtnClick, with which telling the buttons apart.
 */
package com.cynoria.uuzodll;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with up to two buttons. The caller sets BtnClick after Show; a click calls the
 * BtnClick set at that time.
 */
public class MessageBox {

	public DialogInterface.OnClickListener BtnClick;

	public MessageBox Show(Context _Context, String Title, String Message, String CancelText, String OKText)
	{
		DialogInterface.OnClickListener _OnClickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// BtnClick is read at click time, so a listener set after Show still gets the
				// click; if it is left null, a click only closes the dialog.
				if (BtnClick != null)
				{
					BtnClick.onClick(dialog, which);
				}
			}
		};
		AlertDialog.Builder _Builder = new AlertDialog.Builder(_Context).setTitle(Title).setMessage(Message);
		// An empty text leaves that button out; with both texts empty the dialog has no buttons.
		if (!CancelText.equals(""))
		{
			_Builder.setNegativeButton(CancelText, _OnClickListener);
		}
		if (!OKText.equals(""))
		{
			_Builder.setPositiveButton(OKText, _OnClickListener);
		}
		_Builder.show();
		// Returning this lets the caller set BtnClick in the same expression.
		return this;
	}
}
