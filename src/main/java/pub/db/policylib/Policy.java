/*
 * Runs a user-agreement check at startup: it fetches policy settings from a server, keeps the
 * title, panel texts, version and link table in shared static fields, and shows a non-cancelable
 * dialog with clickable links until the user agrees. initRule must come first, since it records
 * the host activity that the preference, asset and dialog methods use. The fetch thread parses the
 * reply with decodeJson, then either reports agreement directly or shows showRuleDialog on the UI
 * thread. That dialog is skipped when a saved agreement flag and a matching stored version exist,
 * both kept in the "rule" SharedPreferences file.
 */
package pub.db.policylib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import bf.sgs.hdexp.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.utils.PSNative;
import org.json.JSONArray;
import org.json.JSONObject;

public class Policy {
    public interface RuleListener {
        void onRule(boolean result);
    }

    /**
     * Seeds the link table and then applies an embedded copy of a server reply, so texts and links
     * are usable even if the fetch never answers.
     */
    private Policy() {
        m_urlList.put("三国杀用户协议", "http://www.cardgame.example/user/");
        m_urlList.put("三国杀隐私协议", "http://www.cardgame.example/agreement/index.html");
        m_urlList.put("儿童隐私保护政策", "https://www.cardgame.example/children/index.html");
        m_urlList.put("小米游戏服务隐私政策", "https://privacy.mi.com/xiaomigame-sdk/zh_CN/");
        //{“open”: 1, “title”: “用户协议” “policyPanelText”: “短字符串隐私协议面板文字描述”, “policyPanelText2” :”对应的异常提示文字“, “privacyVersion”: 1, “privacyHrefList”:[{“text”:“短字符串文字”， “url”:“超链接”}, {“text”:“短字符串文字”， “url”:“超链接”},...]}
        decodeJson("{\"open\":1,\"privacyVersion\":1,\"privacyHrefList\":[{\"text\":\"三国杀用户协议\",\"url\":\"http:\\/\\/www.cardgame.example\\/user\\/\"},{\"text\":\"三国杀隐私协议\",\"url\":\"http:\\/\\/www.cardgame.example\\/agreement\\/index.html\"},{\"text\":\"儿童隐私保护政策\",\"url\":\"https:\\/\\/www.cardgame.example\\/children\\/index.html\"},{\"text\":\"小米游戏服务隐私政策\",\"url\":\"https:\\/\\/privacy.mi.com\\/xiaomigame-sdk\\/zh_CN\\/\"}],\"title\":\"用户协议及隐私保护指引\",\"policyPanelText\":\"在您使用我们服务前，请您务必审慎阅读、充分理解<三国杀用户协议>、<三国杀隐私协议>和<儿童隐私保护政策>的各条款。同时，您应特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款、约定争议解决方式和司法管辖的条款。如您已详细阅读并同意<三国杀用户协议>、<三国杀隐私协议>和<儿童隐私保护政策>，请点击“同意”开始使用我们的服务。\",\"policyPanelText2\":\"若您不同意本用户协议和隐私协议，很遗憾我们将无法为您提供服务\"}");
    }
    public static Policy getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null)
            synchronized (Policy.class) {
                if (instance == null)
                    instance = new Policy();
            }
        return instance;
    }

    //获取渠道
    public String getAndroidChannelId() {
        // Falls back to "0" when the asset is missing or unreadable.
        String channelId = "0";
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(
                    m_Context.getAssets().open("channel_data/channel_config"));
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
            reader.close();
            // Lines are joined without separators and trimmed, so a file holding a single id line
            // yields just that id.
            channelId = text.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("sgs_channel", "channelId=" + channelId);
        }
        return channelId;
    }

    public void getProlicyInfo(final String url, final RuleListener ruleListener) {
        // The query carries the channel id, the URL-encoded app version name and the stored policy
        // version, for example ?c=0&av=1.0&pv=1.
        final String finalUrl = url + "?c=" + getAndroidChannelId() + "&av=" + URLEncoder.encode(PSNative.getAppVersionName(m_Context)) + "&pv=" + getRuleVersion();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request runs on a background thread, and any result handling that touches
                // views is posted to m_Context's UI thread.
                String data = PSNative.doHttpGet(finalUrl);
                try {
                    String jsonStr = data.trim();
                    jsonStr = URLDecoder.decode(jsonStr);
                    // decodeJson updates the shared fields before this branch, so the dialog shows
                    // the server's texts.
                    int open = decodeJson(jsonStr);
                    if (open == 1) {
                        m_Context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getInstance().showRuleDialog(m_Context, m_Title, m_Des, R.color.link, ruleListener);
                            }
                        });
                    } else {
                        // Any other open value skips the dialog and reports agreement at once, on
                        // this background thread.
                        if (ruleListener != null)
                            ruleListener.onRule(true);
                    }
                } catch (Exception e) {
                    // A null reply or a decoding failure still shows the dialog, with whatever
                    // texts the fields hold, such as the embedded defaults.
                    m_Context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getInstance().showRuleDialog(m_Context, m_Title, m_Des, R.color.link, ruleListener);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Returns the open flag and copies the other fields into the static state. Fields are read in
     * order, so a reply missing policyPanelText2 has already replaced m_Ver and m_Des when the
     * exception is thrown; any failure returns 1 so the caller shows the dialog. A numeric
     * privacyVersion of 1 is read as the string "1" by getString.
     */
    public int decodeJson(String jsonStr) {
        //{“open”: 1, “privacyVersion”: 1, “privacyHrefList“:[{“text”:“短字符串文字”， “url”:“超链接”}, {“text”:“短字符串文字”， “url”:“超链接”},...], “title”: “用户协议”, “policyPanelText”: “短字符串隐私协议面板文字描述”, “policyPanelText2”: “对应的异常提示文字”}
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Log.e("Policy", jsonObject.toString());
            int open = jsonObject.getInt("open");
            m_Ver = jsonObject.getString("privacyVersion");
            m_Des = jsonObject.getString("policyPanelText");
            m_Des2 = jsonObject.getString("policyPanelText2");
            m_Title = jsonObject.getString("title");
            JSONArray hrefList = jsonObject.getJSONArray("privacyHrefList");
            if (hrefList != null) {
                // The table is rebuilt from the reply, so links missing from it stop resolving,
                // and a repeated text keeps its last url.
                m_urlList.clear();
                for (int i = 0; i < hrefList.length(); i++) {
                    JSONObject hrefItem = hrefList.getJSONObject(i);
                    m_urlList.put(hrefItem.getString("text"), hrefItem.getString("url"));
                }
            }
            return open;
        } catch (Exception ex) {
            return 1;
        }
    }

    /**
     * Second-chance dialog shown after a refusal, using the m_Des2 text. The keep-reading button
     * reopens the full dialog on m_Context, and the still-refuse button finishes m_Context.
     */
    public void showRuleAgain(final Activity context, final RuleListener ruleListener) {
        final Dialog dialog = new Dialog(context, R.style.POLICY_DIALOG);
        // Neither a tap outside nor the back key closes it, so one of the two buttons must be
        // pressed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_rule);
        dialog.show();
        TextView ok = dialog.findViewById(R.id.tv_ok);
        final TextView cancel = dialog.findViewById(R.id.tv_cancel);
        TextView title = dialog.findViewById(R.id.tv_title);
        TextView tv_text = dialog.findViewById(R.id.tv_text);
        title.setText(m_Title);
        tv_text.setText(m_Des2);
        cancel.setText("仍拒绝");
        ok.setText("再看看");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getInstance().showRuleDialog(m_Context, m_Title, m_Des, R.color.link, ruleListener);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                m_Context.finish();
            }
        });
    }

    public void showRuleDialog(final Activity context, String title, String info, int color_id, final RuleListener ruleListener) {
        // Skips the dialog only when agreement was saved and the stored version equals m_Ver; with
        // stored "1" and a server version of "2", the dialog shows again.
        if (hasShowRule(context)) {
            if (getRuleVersion().equals(m_Ver)) {
                if (ruleListener != null)
                    ruleListener.onRule(true);
                return;
            }
        }
        final Dialog dialog = new Dialog(context, R.style.POLICY_DIALOG);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_rule);
        dialog.show();
        TextView ok = dialog.findViewById(R.id.tv_ok);
        final TextView cancel = dialog.findViewById(R.id.tv_cancel);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_text = dialog.findViewById(R.id.tv_text);
        tv_title.setText(title);

        // str is the displayed text without markers, while start and end index into info. Each
        // pass removes the first marker pair from info, so the positions line up with str: for
        // a<bc>d<ef> the first pair gives start 1 and end 4, so the span covers 1 to 3 (bc); info
        // becomes abcd<ef>, the next pair gives 4 and 7, and the span covers 4 to 6 (ef) in
        // abcdef.
        String str = info.replaceAll("<", "").replaceAll(">", "");
        int start = info.indexOf("<");
        int end = info.indexOf(">");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(str);
        while (start != -1 && end != -1) {
            info = info.replaceFirst("<", "").replaceFirst(">", "");
            // end is reduced by one because the removed opening marker sat before it.
            final int s = start, e = end - 1;

            ClickableSpan clickSpan = new ClickableSpan() {// 可点击
                @Override
                public void onClick(View widget) {
                    // The label is cut from the displayed text with the captured bounds and looked
                    // up in the link table.
                    String tx = ((TextView) widget).getText().toString().substring(s, e);
                    onPolicyClick(tx);
                }
            };
            builder.setSpan(clickSpan, start, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_text.setText(builder);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(color_id)),
                    start, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod lets taps reach the ClickableSpan, and the link color comes from
            // color_id.
            tv_text.setMovementMethod(LinkMovementMethod.getInstance());
            tv_text.setText(builder);

            // Searches resume after the previous positions in the shortened info, which finds the
            // next marker pair.
            start = info.indexOf("<", start + 1);
            end = info.indexOf(">", end + 1);
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Agreement is saved only when a listener is given, and the listener is told
                // before the flag is stored.
                if (ruleListener != null) {
                    ruleListener.onRule(true);
                    putShowRule(context, true);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A refusal is passed to the listener and nothing is stored.
                if (ruleListener != null) {
                    ruleListener.onRule(false);
                }
            }
        });
    }

    public void initRule(Activity context, RuleListener listener) {
        // Loads the saved agreement flag and records the host activity before getRuleVersion,
        // which reads preferences through m_Context.
        SharedPreferences preferences = context.getSharedPreferences("rule", Context.MODE_PRIVATE);
        m_RuleAgreement = preferences.getBoolean("rule", false);
        m_Context = context;
        // With no saved version, getRuleVersion falls back to the current m_Ver, so a first run
        // starts from the built-in version.
        m_Ver = getRuleVersion();
        // The policy.url system property overrides the default endpoint.
        getProlicyInfo(System.getProperty("policy.url", "http://way.m.cardgame.example/servers/privacy.php"), listener);
    }

    public void onPolicyClick(String str) {
        // Keys are the exact labels found between the markers; an unknown label only logs an
        // error.
        String url = getInstance().m_urlList.get(str);
        if (url != null) {
            Intent intent = new Intent(m_Context, RuleActivity.class);
            intent.putExtra("title", str);
            intent.putExtra("url", url);
            m_Context.startActivity(intent);
        } else Log.e("Policy", "onPolicyClick url 配置不正确: ");
    }

    public boolean hasShowRule(Context context) {
        // Returns the in-memory flag loaded by initRule or set by putShowRule; the context
        // argument is not used.
        return m_RuleAgreement;
    }

    public void putShowRule(Context context, boolean agree) {
        m_RuleAgreement = agree;
        SharedPreferences preferences = context.getSharedPreferences("rule", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before the method returns.
        preferences.edit().putBoolean("rule", agree).commit();
    }

    public void clearShowRule(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("rule", Context.MODE_PRIVATE);
        // Only the stored flag changes; hasShowRule keeps returning the in-memory value until
        // initRule reloads it.
        preferences.edit().putBoolean("rule", false).commit();
    }

    public void saveRuleVersion() {
        SharedPreferences preferences = m_Context.getSharedPreferences("rule", Context.MODE_PRIVATE);
        // Stores m_Ver, which after a successful fetch holds the server's version, so a later
        // launch with the same version skips the dialog.
        preferences.edit().putString("ruleVer", m_Ver).commit();
    }

    public String getRuleVersion() {
        SharedPreferences preferences = m_Context.getSharedPreferences("rule", Context.MODE_PRIVATE);
        String version = preferences.getString("ruleVer", m_Ver);
        return version;
    }

    private static volatile Policy instance = null;
    /**
     * Host activity recorded by initRule; dialogs, preferences, assets and link clicks all go
     * through it.
     */
    private Activity m_Context = null;
    private boolean m_RuleAgreement = false;
    //<三国杀用户协议><三国杀隐私协议>
    private static String m_Des = "在您使用我们服务前，请您务必审慎阅读、充分理解<三国杀用户协议>、<三国杀隐私协议>和<儿童隐私保护政策>的各条款。" +
            "同时，您应特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款、约定争议解决方式和司法管辖的条款。" +
            "如您已详细阅读并同意<三国杀用户协议>、<三国杀隐私协议>和<儿童隐私保护政策>。请点击“同意”开始使用我们的服务。";
    /**
     * These text defaults are replaced by decodeJson, and m_Des2 feeds the refusal dialog.
     */
    private static String m_Des2 = "若您不同意本用户协议和隐私协议，很遗憾我们将无法为您提供服务";
    private static String m_Title = "用户协议及隐私保护指引";
    /**
     * Version the saved one is compared against; initRule and decodeJson overwrite it.
     */
    private static String m_Ver = "1";
    /**
     * Maps link labels to their URLs for onPolicyClick.
     */
    private static Map<String, String> m_urlList = new HashMap<String, String>();
}
