/*
 * Acts on the news item the browser currently shows: items whose type is not 1 open their URL if
 * they have one, while type 1 swaps the display to a form whose commands go to the controller.
 */
package app.core;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/** Opens the news item shown: its link, or the login form for the join item. */
final class ItemSelectListenerHolder implements ItemSelectListener {
	private final PortalManager owner;
	private final NewsManager newsManager;

	ItemSelectListenerHolder(PortalManager owner, NewsManager newsManager) {
		this.owner = owner;
		this.newsManager = newsManager;
	}

	/**
	 * The index argument is not used; nothing happens when no item is shown or the news list is
	 * empty.
	 */
	public final void onSelected(int index) {
		NewsItem item = owner.getBrowser().getCurrentItem();
		if (item == null || newsManager.getCount() == 0) {
			return;
		}
		if (item.getType() != 1) {
			if (item.getUrl() != null) {
				owner.getController().openUrl(item.getUrl());
			}
			return;
		}
		String[] texts = owner.getController().uiStrings;
		Form form = new Form("");
		form.append(new TextField(texts[82], "", 20, TextField.ANY));
		form.append(new TextField(texts[83], "", 20, TextField.PASSWORD));
		form.append(new ChoiceGroup("", Choice.MULTIPLE, new String[] { texts[84] }, null));
		form.addCommand(new Command(texts[73], Command.OK, 0));
		form.addCommand(new Command(texts[97], Command.CANCEL, 1));
		form.setCommandListener(owner.getController());
		owner.setForm(form);
		Display display = Display.getDisplay(owner.getMidlet());
		// The screen being replaced is saved before the form is shown, then the sub-state becomes
		// 34 with the state kept as it is.
		owner.setPreviousScreen(display.getCurrent());
		display.setCurrent(form);
		owner.getController().navigate(owner.getState(), 34, 0, false);
	}
}
