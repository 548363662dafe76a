/*
 * Handles a tap on one menu row: clears the item's checked mark on both item and view, records
 * click statistics, opens the item's URL with its uniq_id appended, marks that row selected in the
 * owning FloatMenuView and reports the click with the item name and final URL.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.view.View;

import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.libware.util.UrlUtil;
import com.tencent.ysdk.module.icon.impl.IconManager;
import com.tencent.ysdk.module.icon.impl.IconReporter;
import com.tencent.ysdk.module.icon.impl.IconStatistics;

import java.util.HashMap;
import java.util.Map;

class ItemClickListener implements View.OnClickListener {
	final int position;
	final FloatItem item;
	final FloatItemView itemView;
	final FloatMenuView owner;

	ItemClickListener(FloatMenuView floatMenuView, FloatItem item, FloatItemView itemView, int position) {
		this.owner = floatMenuView;
		this.item = item;
		this.itemView = itemView;
		this.position = position;
		Class<Fix> fixClass = Fix.class;
	}

	@Override
	public void onClick(View view) {
		item.setChecked(false);
		itemView.setChecked(false);
		IconStatistics.recordClick(item.getId(), item.getType());
		// Appends the pair uniq_id=<item uniq id> to the item URL; the same resulting string is
		// opened and reported.
		String url = UrlUtil.appendParam(item.getUrl(), new StringBuilder("uniq_id").append("=").append(item.getUniqId()).toString());
		IconManager.getInstance().openUrl(url);
		owner.selectedIndex = position;
		// Runs after the URL is opened, so the selection highlight reflects the tapped row.
		owner.updateItemStates(itemView);
		Map<String, String> args = new HashMap();
		args.put("iconName", item.getName());
		args.put("loadH5", String.valueOf(url));
		IconReporter.report("YSDK_Icon_ITEM_ONCLICK", 0, "click", args);
	}
}
