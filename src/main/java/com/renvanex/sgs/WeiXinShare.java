/*
 * Shares text, links and images to WeChat, and builds the invitation link share. CallFriend loads
 * the picture for the share type and passes it to shareWeiXinFriend. Image shares decode a file at
 * reduced size; other types read an asset through the Context stored by setContext.
 * shareWeiXinFriend wraps the content in the WeChat message object for its type, adds a 120×120
 * PNG thumbnail where there is an image, and sends the request through WXSdk. A picture that fails
 * to load is reported through sendErrorPost as an ErrorPort result, and nothing is shared.
 */
package com.renvanex.sgs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.comlib.CommUtils;
import com.obvivex.comlib.social.WXSdk;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinShare {

    /**
     * Must be set by setContext before any share other than type 200, since createImage reads
     * assets through it.
     */
    public static Context ct;

    /**
     * wxDefault = 1; //微信文本分享 wxWebpage = 2; //微信链接分享
     * wxImage = 200; //微信图片分享
     */
    public static void CallFriend(int shareType, String title, String content,
                                  String url, String headUrl, int shareTo) {
        Log.i("wx", "微信分享：headUrl=" + headUrl);
        Bitmap headImage = null;
        try {
            // Image shares read headUrl as a file path; all other types read it as an asset name,
            // so a missing asset stops even a text share.
            if (shareType == 200) {
                headImage = compressImageFromFile(headUrl);
                // decodeFile returns null rather than throwing for an unreadable file, so this
                // line sends that case down the IOException path below.
                if (headImage == null) throw new FileNotFoundException(headUrl);
            } else {
                headImage = createImage(headUrl);
            }

            // shareTo 2 maps to scene 1, the WeChat timeline; any other value maps to scene 0, a
            // chat session. content and title swap places here to match shareWeiXinFriend's
            // parameter order.
            shareWeiXinFriend(shareType, content, title, url, shareTo == 2 ? 1 : 0, headImage);
        } catch (IOException e) {
            // A missing asset or image file lands here; it is reported as an ErrorPort result and
            // nothing is shared.
            JSONObject root = new JSONObject();
            try {
                root.put("name", "ErrorPort");
                root.put("errormsg", "安卓微信分享");
                root.put("traceback", "分享图片的未找到,路径：" + headUrl);

                sendErrorPost(root);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    public static void openMiniProgram(String userName, String path) {
        WXSdk.getInstance().openMiniProgram(userName, path);
    }

    public static void doWeiXinCall(String name, String areaID, String channel) {
        String weburl = "http://m.invite.game.example/playgame.php?";
        try {
            // If gb2312 is unsupported, the exception is printed and the unencoded name is used.
            // areaID and channel are appended without encoding.
            name = URLEncoder.encode(name, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        weburl += "name=" + name;
        weburl += "&";
        weburl += ("areaid=" + areaID);
        weburl += "&";
        weburl += "channel=" + channel;
        weburl += "&";
        weburl += "system=android";

        // The invitation is a link share with no title, so shareWeiXinFriend falls back to the
        // default title, and it carries no thumbnail.
        shareWeiXinFriend(2, "快来陪我玩三国杀啊。", null, weburl, 0, null);
    }


    public static void shareWeiXinFriend(int shareType, String content, String title,
                                         String shareUrl, int scene, Bitmap headImage) {

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Image shares carry no title, so the default title is filled in only for the other types.
        if (shareType != 200 && TextUtils.isEmpty(title)) {
            title = "三国杀";
        }
        WXMediaMessage msg = new WXMediaMessage();
        if (shareType == 1) {
            WXTextObject textObj = new WXTextObject();
            textObj.text = content;
            msg.mediaObject = textObj;
            msg.title = title;
            msg.description = content;
            req.transaction = buildTransaction("text");
        } else if (shareType == 2) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            // Replaces the message created above with one built around the webpage object.
            msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;
            if (headImage != null) {
                // The scaled copy is made first, then the original is recycled. The thumbnail is
                // recycled in bmpToByteArray after encoding, so neither bitmap may be used after
                // this point.
                Bitmap thumb = Bitmap.createScaledBitmap(headImage, 120, 120, true);
                headImage.recycle();
                msg.thumbData = bmpToByteArray(thumb, true);
            }
            req.transaction = buildTransaction("webpage");
        } else if (shareType == 200) {
            // headImage must be non-null here. CallFriend ensures that for type 200 by throwing
            // when decoding fails.
            WXImageObject imgObj = new WXImageObject(headImage);
            msg.mediaObject = imgObj;
            Bitmap thumb = Bitmap.createScaledBitmap(headImage, 120, 120, true);
            headImage.recycle();
            msg.thumbData = bmpToByteArray(thumb, true); // 设置缩略图
            req.transaction = buildTransaction("img");
        }
        req.message = msg;
        // Scene 0 or 1, as chosen by CallFriend or doWeiXinCall.
        req.scene = scene;
        WXSdk.getInstance().weixinShare(req);
    }

    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling frees the pixel memory, so the caller must not touch bmp afterwards.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    private static String buildTransaction(final String type) {
        // The millisecond timestamp appended to the type, e.g. "img" followed by the current
        // millis, gives each request a distinct transaction id unless two requests of the same
        // type fall in the same millisecond.
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 上报错误信息：errormsg 错误的描述信息，traceback 详细信息
     */
    public static void sendErrorPost(JSONObject jsonObject) {
        // A null object is ignored; otherwise the JSON string is handed to
        // CommUtils.onExcuteResult.
        if (jsonObject != null) {
            CommUtils.onExcuteResult(jsonObject.toString());
        }
    }


    /**
     * 保存用于读取assets的Context
     *
     * @param context
     */
    public static void setContext(Context context) {
        System.out.println("=============UM微信分享SDK开始初始化===========");
        ct = context;
    }

    public static Bitmap createImage(InputStream inputStream) throws IOException {
        return BitmapFactory.decodeStream(inputStream);
    }

    public static Bitmap createImage(String filename) throws IOException {

        // AssetManager paths are relative, so a leading slash is dropped: "/res/share.png" opens
        // "res/share.png". try-with-resources closes the stream whether decoding succeeds or
        // fails.
        if (filename.startsWith("/")) {
            filename = filename.substring(1);
        }

        try (InputStream inputStream = ct.getAssets().open(filename)) {
            return createImage(inputStream);
        }
    }

    public static Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        // This bounds-only pass fills outWidth and outHeight without allocating pixels; the second
        // decode uses them to pick inSampleSize.
        BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int targetHeight = 1334;
        int targetWidth = 750;
        newOpts.inSampleSize = CommUtils.calculateInSampleSize(newOpts, targetHeight, targetWidth);
        // RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, halving memory at the
        // cost of the alpha channel.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;//降低图片从ARGB8888到RGB565
        //重新读入图片，读取缩放后的bitmap
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        return BitmapFactory.decodeFile(srcPath, newOpts);
    }

    public static Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Targets a result 480 wide by 800 high.
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // The smaller of the two rounded ratios is used, so neither side drops far below the
        // request. For example, 1080×1920 against 480×800 gives a width ratio of 2.25→2 and a
        // height ratio of 2.4→2, so inSampleSize is 2. Images already within bounds keep 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

}
