/*
 * Displays a titled, scrolling text memo and, when it is given no text, fetches that text from the
 * server through the block request protocol. setMemoData picks the title and confirm/cancel labels
 * from the memo type. It then either shows the given content at once or stores the type as
 * requestCode, which drives getDataType, getIoType, getDataLength and writeRequest. readResponse
 * parses the reply according to requestCode, stores the text and reply fields, and posts a
 * MemoUpdateTask to the handler. Once dataReady is set by either path, getDataLength and
 * getDataType report 0, and onRefresh rebinds the title, scroll content and register button to the
 * current layout.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.SocketThread;
import cn.galvizo.stock.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class CBlockMemo extends CBlock
{
    /**
     * Memo kind passed as `which` to setMemoData; it selects the title and labels in setMemoData
     * and the button text in onRefresh, and 207/208 select the SMS-number branch of readResponse.
     */
    int type;
    protected String title = "操 盘 手"; // 备忘录标题
    /**
     * 0 means no request; setMemoData sets it to the memo kind only when the supplied content is
     * empty.
     */
    int requestCode = 0; // 请求类型

    /**
     * Style value from setMemoData. It is sent as the second int of most requests, marks the
     * mobile-number request when it is 201 with requestCode -1, and with type 800 and 8001..8003
     * switches the labels to save/cancel.
     */
    int subType = 0; // 请求子类型

    /**
     * Reply fields from message down to mainCode are assigned at the end of readResponse, before
     * the update task is posted.
     */
    String message; // 信息
    String phoneNumber; // 手机号码
    short subCode; // 信息子类型
    short mainCode; // 信息主类型

    private String text = null; // 显示的文本内容
    protected TextView titleView = null; // 标题
    protected ScrollView scrollView = null; // 内容滚动窗
    private TextView contentView = null; // 内容的textview
    protected TextView bottomView = null; // 底部链接
    private TextView regButton; // 注册或查询密码按钮
    /** A request was written and its reply has not been read yet. */
    boolean pendingReply = false;
    /** Caller data carried along when the memo is copied. */
    Object userData = null;

    public CBlockMemo(Context context)
    {
        super(context);
    }

    public CBlockMemo(Context context, AttributeSet set)
    {
        super(context, set);
    }

    /** Shows a reply message (an upgrade notice, a registration text) in a dialog. */
    final void showMessage(int type, String message)
    {
        if (message != null && message.length() > 0)
            showTitledDialog(this.title, message, "确定");
    }

    /** Dials a bare number from a reply, in the "tel:" form that AppConfig.dialNumber takes (as a web page's tel: link). */
    final void callNumber(String number)
    {
        AppConfig.dialNumber("tel:" + number);
    }

    static protected void initStatic()
    {
        
    }
    
    /**
     * Creates the TextView once and keeps it, so setMemoData, refresh and onRefresh all work on
     * the same view; onRefresh later moves it into the scroll view.
     */
    private void initContentView()
    {
        if (contentView == null)
        {
            contentView = new TextView(getContext());

            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            contentView.setLayoutParams(lay);

            contentView.setTextSize(AppConfig.pageSize);
            contentView.setLinksClickable(true);

            // 设置点击响应
            contentView.setOnClickListener(new MemoEmptyClickListener(this));
        }
    }

    // 请求数据的长度
    @Override
    public final int getDataLength()
    {
        // The byte count must match what writeRequest writes for the same requestCode. 600/601 is a
        // 4-byte int plus the encoded string (600 before a login sends its subtype, a second int,
        // instead). 102 is two shorts. 0 is the bare int. -1/201 is the encoded mobile number
        // alone. Everything else is two ints.
        if (dataReady)
            return 0;
        else if (this.requestCode == 600 || this.requestCode == 601)
            return (this.requestCode == 600) ? (AppConfig.loginLevel > 0 ? AppConfig.getMobileNumberLength() + 4 : 8) : AppConfig.getEncodedLength(AppConfig.deviceUid) + 4;
        else if (this.requestCode == 102)
            return 4;
        else if (this.requestCode == 0)
            return 4;
        else if (this.requestCode == -1)
            return (this.subType == 201 ? AppConfig.getMobileNumberLength() : 8);
        else
            return 8;
    }

    // 定义请求信息的主类型
    @Override
    public final short getDataType()
    {
        // With no request, or with text already held, the type is 0. Otherwise, for example,
        // requestCode 215 falls in 209..223 and maps to 9901, and an unlisted code such as 5 maps
        // to 1101.
        if (this.requestCode != 0 && !dataReady)
        {
            if (this.requestCode == 600 || this.requestCode == 601)
                return 1301;
            else if (this.requestCode == 207 || this.requestCode == 208)
                return 3301;
            else if (this.requestCode >= 209 && this.requestCode <= 223)
                return 9901;
            else if (this.requestCode == 102)
                return 24001;
            else if (this.requestCode == -1)
                return (short) (this.subType == 201 ? 201 : 1101);
            else
                return 1101;
        }
        else
            return 0;
    }

    // 定义请求消息的子类型
    @Override
    public final short getIoType()
    {
        // The subtype depends only on the request code, not on dataReady: 207, 208 and the -1/201
        // mobile-number request use 2, and all others use 0.
        if (this.requestCode == 207 || this.requestCode == 208 || (this.requestCode == -1 && this.subType == 201))
            return 2;
        else
            return 0;
    }

    // 根据提交信息的类型，初始化信息类型，组织显示文字
    public final void setMemoData(CBlock from, int which, int style, String content)
    {
        // The parent and the cleared loaded flag are set first, so a reused block is treated as
        // new content.
        super.parentBlock = from;
        loaded = false;
        this.subType = style;
        this.type = which;

        // The title follows the memo kind; any kind not listed falls back to the generic notice
        // title.
        if (this.type == 1 || this.type == 207) // 软件注册
            this.title = "软件注册";
        else if (this.type == 2) // 用户登录
            this.title = "用户登录";
        else if (this.type == 3 || this.type == 208) // 查询密码
            this.title = "查询密码";
        else if (this.type == 100)
            this.title = "警告";
        else if (this.type == 101)
            this.title = "温馨提示";
        else if (this.type == 102)
            this.title = "软件升级";
        else if (this.type == 103)
            this.title = "关于";
        else if (this.type == 104)
            this.title = "软件协议";
        else if (this.type == 105) // 帮助
        {
            if (this.subType == 116) // 帮助快捷键
                this.title = "快捷键说明";
            else
                this.title = "软件帮助";
        }
        else if (this.type == 200)
            this.title = "网络错误";
        else if (this.type >= 201 && this.type <= 205)
        {
            // Payment kinds index paymentTypes from 201, so kind 203 reads paymentTypes[2]; kind
            // 202 uses a fixed title instead.
            if (this.type == 202) // 购买年卡
                this.title = "购买年卡";
            else
                this.title = AppConfig.paymentTypes[this.type - 201];
        }
        else if (this.type == 206) // 积分说明
            this.title = "积分说明";
        else if (this.type == 500 || this.type == 501)
            this.title = "充值";
        else if (this.type == 502)
            this.title = "神州行充值";
        else if (this.type == 600 || this.type == 601)
            this.title = "查询到期日";
        else if (this.type == 700) // 添加券商
            this.title = "添加券商";
        else if (this.type == 800)
            this.title = "自选股";
        else
            this.title = "温馨提示";

        // The confirm label is "retry" for the network-error page, "save" for watch-list saving,
        // and "confirm" otherwise.
        if (this.type == 200)
            this.confirmText = "重试";
        else if (this.type == 800 && (this.subType >= 8001 && this.subType <= 8003)) // 自选保存
            this.confirmText = "保存";
        else
            this.confirmText = "确认";

        // An empty cancel label marks pages that offer no cancel choice.
        if (this.type == 102 || this.type == 200) // 升级或网络错误时显示“取消”
            this.cancelText = "取消";
        else if (this.type == 800 && (this.subType >= 8001 && this.subType <= 8003)) // 自选保存
            this.cancelText = "取消";
        else
            this.cancelText = ""; // 其他的不使用

        initContentView();

        this.text = content;

        // content must not be null, since length() is called on it. Non-empty text is shown at
        // once and sets dataReady, so no request is made. Empty text leaves dataReady unchanged
        // and arms a request for this kind.
        if (this.text.length() > 0) // 若存在备忘录信息，则显示
        {
            this.contentView.setText(this.text);
            onRefresh();
            dataReady = true;
        }
        else
            this.requestCode = which;

        return;
    }

    // 写入请求数据
    @Override
    public final void writeRequest(DataOutputStream out)
    {
        try
        {
            // Each branch writes exactly the byte count that getDataLength reports for the same
            // requestCode.
            if (this.requestCode == -1 && this.subType == 201)
            {
                AppConfig.writeEncryptedString(out, AppConfig.mobileNumber);
            }
            else if (this.requestCode >= 209 && this.requestCode <= 222)
            {
                // Writes two ints, the app version and then the request code, giving the 8-byte
                // default length.
                out.writeInt(AppConfig.versionCode);
                out.writeInt(this.requestCode);
            }
            else if (this.requestCode == 102) // 升级查询
            {
                // Both values are written as shorts, giving the 4 bytes that getDataLength reports
                // for 102.
                out.writeShort(AppConfig.versionCode);
                out.writeShort(10);
            }
            else
            {
                // Every remaining request starts with its code. For example, 600 without a login
                // skips the first two tests and then writes subType as a second int, 8 bytes in
                // all; requestCode 0 writes the bare int.
                out.writeInt(this.requestCode);
                if (this.requestCode == 600 && AppConfig.loginLevel > 0)// 如果已经登陆,传送手机号码
                    AppConfig.writeEncryptedString(out, AppConfig.mobileNumber);
                else if (this.requestCode == 601)
                    // 传送机器号码
                    AppConfig.writeEncryptedString(out, AppConfig.deviceUid);
                else if (this.requestCode == 207 || this.requestCode == 208)
                {
                    out.writeInt(0);
                }
                else if (this.requestCode != 0)
                // 其他请求,传送子类型
                {
                    out.writeInt(this.subType);
                }

                // Only requests in this branch mark a reply as pending; the mobile-number and
                // versioned requests do not set it here.
                this.pendingReply = true;
            }
        }
        catch (Exception e)
        {
        }
    }

    // 复制状态数据
    @Override
    public final boolean copyFrom(CBlock src)
    {
        if (src instanceof CBlockMemo && super.copyFrom(src))
        {
            CBlockMemo block = (CBlockMemo) src;

            // setMemoData is fed the source's requestCode as the kind, so with empty source text
            // it re-arms the same request. The source's own title and type then overwrite the ones
            // setMemoData derived.
            this.setMemoData(block.parentBlock, block.requestCode, block.subType, block.text);

            this.userData = block.userData;
            this.title = block.title;
            this.type = block.type;
            return true;
        }
        else
            return false;
    }

    // 从输入流读取应答数据,并在界面线程中更新显示
    @Override
    public final boolean readResponse(DataInputStream in, SocketThread thread)
    {
        short MainCode = 0;// 信息主类型
        String msg1 = null; // 返回消息
        String mobile = null;// 返回手机号码
        short ShortMsg = 0;

        try
        {
            // Mobile-number reply: a short status, where 0 marks app info as ready, then the text.
            if (this.requestCode == -1 && this.subType == 201)
            {
                MainCode = in.readShort();
                if (MainCode == 0)
                    AppConfig.appInfoReady = true;

                this.text = AppConfig.readString(in);
                msg1 = this.text;
                this.pendingReply = false;
            }
            else if (this.requestCode >= 209 && this.requestCode <= 223)
            {
                // Versioned replies carry a short subcode, a phone number and then the message, in
                // that order.
                ShortMsg = in.readShort(); // 信息子代码
                mobile = AppConfig.readString(in);
                msg1 = AppConfig.readString(in);
                this.pendingReply = false;
            }
            else if (this.requestCode == 102)
            {
                int ServerVersion = 0;
                int ClientVersion = 0;

                // A non-zero flag byte means version data follows; it is packed as major*10000 +
                // minor*100 + patch. For example, 2.0.3 gives 20003, which beats the fixed client
                // value 20002 and sets initialized. A zero flag leaves ServerVersion at 0, so the
                // up-to-date text replaces any notice.
                if (in.readByte() != 0)
                {
                    int ServerMajor = in.readShort(); // 主版本号
                    int ServerMinor = in.readShort(); // 次版本号
                    int ServerPatch = in.readShort(); // 补丁版本号
                    ServerVersion = 10000 * ServerMajor + 100 * ServerMinor + ServerPatch;
                    ClientVersion = 20002;

                    mobile = AppConfig.readString(in);
                    this.text = AppConfig.readString(in);

                    this.text = "目前服务器已有更新版本v" + ServerMajor + "." + ServerMinor + "." + ServerPatch + "，" + this.text;
                    msg1 = this.text;
                }

                if (ServerVersion > ClientVersion)
                    AppConfig.initialized = true;
                else
                {
                    AppConfig.initialized = false;
                    this.text = "您的版本已是最新版本。";
                    msg1 = this.text;
                }
            }
            else
            {
                int iType = in.readInt();
                String info = null; // 显示的信息

                // A reply whose echoed code differs from the request leaves info null, so the
                // current text is kept.
                if (iType != this.requestCode)
                {
                    // 类型不一致,忽略
                }
                else if (iType == 600 || iType == 601) // 查询到期日
                {
                    // The expiry reply has an int before its string; that int is read and
                    // discarded to reach the string.
                    in.readInt();
                    info = AppConfig.readString(in);
                }
                else if (this.type == 207 || this.type == 208)
                {
                    // This branch tests the memo kind rather than the request code, and it reads
                    // the primary and the backup SMS number.
                    String number1 = AppConfig.readString(in); // 短信号码
                    String number2 = AppConfig.readString(in); // 备用短信号码
                    mobile = number1;

                    String prefix = "欢迎使用操盘手手机L2主力版软件，如果您还未注册，请点击\"马上注册\"或手动编辑短信内容A发送到";
                    String suffix = "（不收取服务费,只收取基本通信费，由移动或联通收取）， 获取密码后，您可用手机号和密码进行登录。";

                    // Two equal numbers appear once, two different numbers are joined with "或",
                    // and a single non-empty number is used alone. If both are empty, the info
                    // text is empty.
                    if (number1.length() != 0 && number2.length() != 0)
                    {
                        if (number1.equals(number2))
                            info = prefix + number1 + suffix;
                        else
                            info = prefix + number1 + "或" + number2 + suffix;
                    }
                    else if (number1.length() != 0)
                        info = prefix + number1 + suffix;
                    else if (number2.length() != 0)
                        info = prefix + number2 + suffix;
                    else
                        info = "";

                    msg1 = info;
                }
                else
                {
                    info = AppConfig.readString(in);
                    msg1 = info;
                }

                // The line breaks are normalised in order: "a\r\nb" becomes "a\n\nb" after the
                // first replace, and then "a\nb".
                if (info != null)
                {
                    this.text = info.replace("\r", "\n"); // 用"\n"取代"\r"
                    this.text = this.text.replace("\n\n", "\n"); // 避免出现空行
                    this.text = this.text.replace("-'年卡缴费'-", "-");
                }

                this.pendingReply = false;
            }

            // The thread stop flag and dataReady are set only when parsing finishes without an
            // exception.
            thread.stopped = true;
            this.dataReady = true;
        }
        catch (Exception e)
        {
        }

        // These fields are set even after a failed read, holding whatever had been parsed, and the
        // method returns true in every case.
        this.message = msg1;
        this.phoneNumber = mobile;
        this.subCode = ShortMsg;
        this.mainCode = MainCode;
        // readResponse runs on the socket thread, so the view update is posted through the handler.
        // The fields above must be set before posting.
        this.handler.post(new MemoUpdateTask(this));
        return true;
    }

    // 更新备忘录
    @Override
    public final void refresh()
    {
        // The base refresh runs first; then the content view is ensured and reloaded with the
        // current text before the layout is rebound.
        super.refresh();

        initContentView();

        if (this.contentView != null)
            this.contentView.setText(this.text);

        onRefresh();
    }

    @Override
    protected final void initTitle()
    {
        // Without a title bar, no title layout is applied.
        if (this.titleBar != null)
           this.titleBar.setLayout(R.layout.cstock_title);
    }

    @Override
    public final void onRefresh()
    {
        // The content view is detached from the scroll view used last time, because a view can
        // have only one parent and is added again below.
        if (this.scrollView != null)
            this.scrollView.removeAllViews();

        // Kinds 2, 103 and 200 skip the lookup and keep any title view found earlier, which may be
        // null.
        if (this.type != 2 && this.type != 103 && this.type != 200)
            this.titleView = (TextView) findViewById(R.id.c_memo_title);

        if (this.titleView != null)
        {
            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.titleView.setTextColor(AppConfig.yellowColor);
            this.titleView.setTextSize(AppConfig.pageSize);
            this.titleView.setLayoutParams(lay);
            this.titleView.setText(this.title);
        }

        // 刷新正文内容
        this.scrollView = (ScrollView) findViewById(R.id.e_scrolltextview);

        // The scroll view is looked up again and cleared before the shared content view is added,
        // which also removes an earlier copy from this same view.
        if (this.contentView != null && this.scrollView != null)
        {
            this.scrollView.removeAllViews();
            this.scrollView.addView(this.contentView);
            this.contentView.setTextColor(AppConfig.lightColor);
            this.contentView.setLinkTextColor(AppConfig.cyanColor);

            this.contentView.setText(this.text);
        }

        // The register button is looked up and given its listener only once; its text is updated
        // on every refresh.
        if (this.regButton == null)
        {
            this.regButton = (TextView) findViewById(R.id.e_regorpwd);
            if (this.regButton != null)
            {
                this.regButton.setSelected(true);// 设置为选中状态
                this.regButton.setTextColor(AppConfig.lightColor);
                this.regButton.setTextSize(AppConfig.pageSize);
                // 设置点击响应
                this.regButton.setOnClickListener(new MemoButtonClickListener(this));
            }
        }

        if (this.regButton != null)
        {
            // 根据类型设置按钮文字
            if (this.type == 1 || this.type == 207) // 软件注册
                this.regButton.setText("马上注册");
            else if (this.type == 3 || this.type == 208) // 查询密码
                this.regButton.setText("查询密码");
        }

        // 添加底部链接
        if (this.bottomView != null)
        {
            // 设置底部链接的点击响应
            this.bottomView.setOnClickListener(new MemoLinkClickListener(this));
            // The bottom link gets a new click listener and is added to this block each time
            // onRefresh runs.
            this.addView(this.bottomView);
        }

        if (this.type != 201 && this.type != 202 && this.type != 203 && this.type != 204 && this.type != 205 && this.type != 206 && this.type != 104 && this.type != 105)
        {
            int type = this.type;
        }
        return;
    }
}
