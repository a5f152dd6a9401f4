/*
 * Builds the rows of the warning list from a record list that it shares with the listeners it
 * creates. Each position becomes a date-group header, a full record row, or an empty placeholder
 * when the record has no title. Row listeners change shared state (record flags, the list
 * contents, and the list page's static lastSelectedIndex) and then ask for a refresh, which runs
 * getView again and redraws from that state. markRecordRead updates a record and the owner's
 * repository only once per record.
 */
package cn.galvizo.ui.ystock;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.stock.R;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.model2.WarningRecord;
import cn.galvizo.ui.HisTextPainter;

import java.util.List;

final class WarningRecordAdapter extends BaseAdapter {

	/**
	 * The list is stored as passed, so group toggles that add or remove items change what this
	 * adapter shows.
	 */
	public WarningRecordAdapter(C_YStockWaringList owner, List records) {
		this.owner = owner;
		this.records = records;
	}

	/**
	 * Returns true only when the record was unread. In that case it sets the read flag and reports
	 * the record id to the owner's warningRepository. Later calls return false and change nothing,
	 * which lets callers skip a redundant refresh.
	 */
	final boolean markRecordRead(WarningRecord record) {
		boolean result = true;

		if (record.read == false) {
			record.read = true;
			owner.warningRepository.markRead(record.id);
		} else {
			result = false;
		}
		return result;
	}

	public final List getRecords() {
		return records;
	}

	@Override
	public final int getCount() {
		return records.size();
	}

	@Override
	public final Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0, so item ids do not tell rows apart.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View.OnClickListener listener = null;
		View view = null;

		// Without a list, no view is built and null is returned.
		if (records == null) {
			return view;
		}

		WarningRecord record = (WarningRecord) records.get(position);
		// A header row shows the group's date key with a down arrow when expanded and a right
		// arrow when collapsed; tapping the title toggles the group.
		if (record.header) {
			view = C_YStockWaringList.inflate(owner.getContext(), R.layout.ystock_waring_record_typegroup, null);

			TextView title = (TextView) view.findViewById(R.id.ystock_record_text_grouptitle);
			title.setText(record.dateKey);

			title.setCompoundDrawablesWithIntrinsicBounds(
					(record.groupExpanded ? R.drawable.y_arrow_down : R.drawable.y_arrow_right), 0, 0, 0);

			title.setOnClickListener(new GroupToggleListener(this, record, position));
		} else if (record.title != null && record.title.trim().equals("") == false) {
			view = C_YStockWaringList.inflate(owner.getContext(), R.layout.ystock_waring_record_typefull_open, null);

			TextView title = (TextView) view.findViewById(R.id.ystock_record_text_title);
			TextView subinfo = (TextView) view.findViewById(R.id.ystock_record_text_subinfo);
			TextView info = (TextView) view.findViewById(R.id.ystock_record_text_info);
			View btnarea = view.findViewById(R.id.ystock_record_btnarea);
			TextView button = (TextView) view.findViewById(R.id.ystock_record_btn_detail);
			ImageView topimg = (ImageView) view.findViewById(R.id.ystock_record_topimg);
			ImageView img = (ImageView) view.findViewById(R.id.ystock_record_img);
			// The remembered selection forces this row open on every rebuild, whatever its flag
			// said before.
			if (C_YStockWaringList.lastSelectedIndex == position) {
				record.expanded = true;
			}
			// Read records get deep-gray title and body; unread ones get a white title and
			// normal-gray body. The expanded branch below sets these colors again.
			if (record.read) {
				title.setTextColor(owner.getResources().getColor(R.color.ystock_textcolor_gray_deep));
				info.setTextColor(owner.getResources().getColor(R.color.ystock_textcolor_gray_deep));
			} else {
				title.setTextColor(owner.getResources().getColor(R.color.ystock_textcolor_white));
				info.setTextColor(owner.getResources().getColor(R.color.ystock_textcolor_gray_nomal));
			}
			title.setText(Html.fromHtml(owner.buildTitleText(record)));

			// Collapsed rows clip the body to two lines ending in an ellipsis. Expanded rows allow
			// up to 1000 lines, which in effect shows the full text.
			if (record.expanded == false) {
				info.setMaxLines(2);
				info.setEllipsize(TextUtils.TruncateAt.END);
			} else {
				info.setEllipsize(null);
				info.setMaxLines(1000);
			}
			// Removing "amp;" turns "&amp;" into "&", and &nbsp; is swapped for the numeric &#160;
			// entity before the HTML is parsed.
			info.setText(Html.fromHtml(owner.buildSubtitle(record).replaceAll("amp;", "")
					.replaceAll("&nbsp;", "&#160;").trim()));
			owner.makeLinksClickable(info);
			// The top image appears only for records the owner's isFlagged accepts.
			topimg.setVisibility((owner.isFlagged(record)) ? View.VISIBLE : View.GONE);

			// A collapsed, read record gets the gray icon for its type, and every other record
			// gets the colored one. Each of the types yw, yd, gg, ts and sm has its own icon; any
			// other type gets resource 0.
			if (record.expanded == false && record.read == true) {
				img.setImageResource(("yw".equals(record.type)) ? R.drawable.y_icon_warning_yw_gray : ("yd"
						.equals(record.type)) ? R.drawable.y_icon_warning_yd_gray : ("gg".equals(record.type)) ? R.drawable.y_icon_warning_gg_gray
						: ("ts".equals(record.type)) ? R.drawable.y_icon_warning_tbts_gray
								: ("sm".equals(record.type)) ? R.drawable.y_icon_warning_tbsm_gray : 0);
			} else {
				img.setImageResource(("yw".equals(record.type)) ? R.drawable.y_icon_warning_yw : ("yd"
						.equals(record.type)) ? R.drawable.y_icon_warning_yd : ("gg".equals(record.type)) ? R.drawable.y_icon_warning_gg
						: ("ts".equals(record.type)) ? R.drawable.y_icon_warning_tbts
								: ("sm".equals(record.type)) ? R.drawable.y_icon_warning_tbsm : 0);
			}

			// An expanded row always shows its body in normal colors, and shows the stock line
			// whenever related stocks exist, whatever the bkid check says.
			if (record.expanded) {
				if (record.relatedStocks == null || record.relatedStocks.size() == 0) {
					subinfo.setVisibility(View.GONE);
				} else {
					subinfo.setVisibility(View.VISIBLE);
				}
				title.setTextColor(owner.getResources().getColor(R.color.ystock_textcolor_white));

				info.setVisibility(View.VISIBLE);
				info.setTextColor(owner.getResources().getColor(R.color.ystock_textcolor_gray_nomal));

				// When isFinanceOrPartner is true for the type, the button area is shown and both
				// the button and the body open the detail page. For other types, tapping the body
				// toggles the row through RecordSelectListener.
				if (C_YStockWaringList.isFinanceOrPartner(record.type)) {
					listener = new WarningDetailOpener(this, position);
					button.setOnClickListener(listener);
					info.setOnClickListener(listener);

					btnarea.setVisibility(View.VISIBLE);
				} else {
					listener = new RecordSelectListener(this, record, position);
					info.setOnClickListener(listener);

					btnarea.setVisibility(View.GONE);
				}
			} else {
				// A collapsed row hides the button area and shows the stock line and the body only
				// when they have content and isBkidVisible accepts the record's bkid.
				btnarea.setVisibility(View.GONE);
				if (record.relatedStocks == null || record.relatedStocks.size() == 0
						|| C_YStockWaringList.isBkidVisible(owner, record.bkid) == false) {
					subinfo.setVisibility(View.GONE);
				} else {
					subinfo.setVisibility(View.VISIBLE);
				}
				if (record.info.trim().equals("") || C_YStockWaringList.isBkidVisible(owner, record.bkid) == false) {
					info.setVisibility(View.GONE);
				} else {
					info.setVisibility(View.VISIBLE);
					// Tapping the visible body of a collapsed row expands it through
					// RecordSubinfoListener.
					info.setOnClickListener(new RecordSubinfoListener(this, record, position));
				}
			}

			// Builds the stock line from the related stocks and stops after two entries have been
			// written.
			List rsList = record.relatedStocks;
			if ((rsList != null) && (rsList.size() != 0)) {
				int color = owner.getResources().getColor(R.color.ystock_textcolor_blue);
				StringBuffer buffer = new StringBuffer("");
				HisTextPainter painter = new HisTextPainter(owner.paint);

				int count = rsList.size();
				// needCount drops only when an entry is written, so skipped stocks do not use up
				// the two slots. Example: four non-index stocks where indexOfEntry gives a
				// positive index only for the third and fourth; the first two are skipped, and the
				// line lists the third and fourth.
				int needCount = 2;
				for (int i = 0; i < rsList.size(); i++) {
					if (needCount == 0) {
						break;
					}
					StockSnapshot snapshot = (StockSnapshot) rsList.get(i);

					// A collapsed, read row gets plain text: name and field 42 for index-range
					// entries, and name with fields 2 and 42 for others. Every other row gets HTML
					// with blue links: bk:code|name for index-range entries and stock:code for
					// others, each value colored by the painter.
					if (record.expanded == false && record.read == true) {
						if (snapshot.isIndexRange()) {
							buffer.append(snapshot.name).append("  ");
							painter.fieldType = 42;
							painter.value = snapshot.getValue((short) 42);

							buffer.append(painter.getText()).append("  ");
						} else {
							// with more than two stocks, only those in the watch list are shown
							if (count > 2 && AppConfig.indexOfEntry(AppConfig.watchList, snapshot.code) <= 0) {
								continue;
							}
							buffer.append(snapshot.name).append("  ");

							painter.fieldType = 2;
							painter.value = snapshot.getValue((short) 2);
							buffer.append(painter.getText()).append("  ");

							painter.fieldType = 42;
							painter.value = snapshot.getValue((short) 42);
							buffer.append(painter.getText()).append("     ");
						}
						// The text is set again after each entry, so the final call holds the
						// whole accumulated line.
						subinfo.setText(buffer.toString());
					} else {
						if (snapshot.isIndexRange()) {
							buffer.append("<a href='bk:" + snapshot.code + "|" + snapshot.name + "'>")
									.append("<font color='" + color + "'>").append(snapshot.name).append("</font>")
									.append("</a>");
							buffer.append("&nbsp&nbsp");
							painter.fieldType = 42;
							painter.value = snapshot.getValue((short) 42);
							buffer.append("<font color='" + painter.getColor() + "'>")
									.append(painter.getText()).append("</font>");
							buffer.append("&nbsp&nbsp&nbsp&nbsp&nbsp");
						} else {
							if (count > 2 && AppConfig.indexOfEntry(AppConfig.watchList, snapshot.code) <= 0) {
								continue;
							}
							buffer.append("<a href='stock:" + snapshot.code + "'>")
									.append("<font color='" + color + "'>").append(snapshot.name).append("</font>")
									.append("</a>");
							buffer.append("&nbsp&nbsp");

							painter.fieldType = 2;
							painter.value = snapshot.getValue((short) 2);
							buffer.append("<font color='" + painter.getColor() + "'>")
									.append(painter.getText()).append("</font>");
							buffer.append("&nbsp&nbsp");

							painter.fieldType = 42;
							painter.value = snapshot.getValue((short) 42);
							buffer.append("<font color='" + painter.getColor() + "'>")
									.append(painter.getText()).append("</font>");
							buffer.append("&nbsp&nbsp&nbsp&nbsp&nbsp");
						}
						subinfo.setText(Html.fromHtml(buffer.toString()));
						owner.makeLinksClickable(subinfo);
					}

					needCount--;
				}
				// The bold and shadow styling applies to both the plain and the HTML form of the
				// stock line.
				subinfo.getPaint().setFakeBoldText(true);
				subinfo.setShadowLayer(1, -1, -1, owner.getResources().getColor(R.color.ystock_textshadow_deep));
			}
			// The row-level listener handles taps that no child listener consumes: it toggles rows
			// that have info and jumps to a stock for the others.
			view.setOnClickListener(new RecordClickListener(this, record, position));
		} else {
			// Records that are neither headers nor titled become an empty View with no listener.
			view = new View(owner.getContext());
		}
		return view;
	}

	@Override
	public final boolean isEnabled(int position) {
		// Headers are disabled so the list does not select them; the header title's own listener
		// still toggles the group.
		WarningRecord record = (WarningRecord) getItem(position);
		return (record.header) ? false : super.isEnabled(position);
	}

	/**
	 * Changed in place by GroupToggleListener and passed as it is to the detail page by
	 * WarningDetailOpener.
	 */
	List records = null;
	final C_YStockWaringList owner;
}
