package com.calnelor.video.widgets;

import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.http.client.VideoLikeClient;
import com.calnelor.video.model.VideoIndexListModel;
import com.calnelor.video.model.VideoInfoModel;
import com.calnelor.video.utils.NumFormatUtils;
import com.calnelor.video.utils.ToastUtils;

/**
 * Like handler holding the view and the model given at binding. The request asks for the opposite
 * of that model's current like state.
 */
public class VideoMainInfoView$7 implements android.view.View.OnClickListener {
	public final com.calnelor.video.widgets.VideoMainInfoView owner;
	public final com.calnelor.video.model.VideoIndexListModel model;

	public VideoMainInfoView$7(com.calnelor.video.widgets.VideoMainInfoView view, com.calnelor.video.model.VideoIndexListModel videoIndexListModel) {
		super();
		this.owner = view;
		this.model = videoIndexListModel;
	}

	@Override
	public void onClick(android.view.View v) {
		long videoId = model.videoInfo.videoId;
		boolean isDigg = !model.userDigg;
		new VideoLikeClient(videoId, isDigg).getNetFlowable().subscribe(new HttpResultSubscriber<Void>() {
			@Override
			public void onSuccess(Void data, long count) {
				applyLikeResult();
			}

			@Override
			public void onFailure(int errorCode, Throwable e) {
				ToastUtils.show(e.getMessage());
			}

			// Applies the result to the view's current model, not the one captured in the
			// constructor. The count changes by one locally without reading the server total, e.g.
			// 100 becomes 99 on an unlike.
			private void applyLikeResult() {
				VideoIndexListModel videoModel = owner.videoModel;
				if (videoModel != null) {
					videoModel.userDigg = isDigg;
					VideoInfoModel videoInfoModel = videoModel.videoInfo;
					int diggCount;
					if (videoModel.userDigg) {
						diggCount = videoInfoModel.diggCount + 1;
					} else {
						diggCount = videoInfoModel.diggCount - 1;
					}
					videoInfoModel.diggCount = diggCount;
					owner.likeNumView.setText(NumFormatUtils.formatCount(diggCount));
					owner.likeNumView.setSelected(isDigg);
					owner.likeButton.setSelected(isDigg);
					// The animation plays only when liking.
					if (isDigg) {
						owner.likeButton.startAnimation();
					}
				}
			}
		});
	}
}
