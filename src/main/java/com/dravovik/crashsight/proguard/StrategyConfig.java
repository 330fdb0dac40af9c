/*
 * Holds the SDK's strategy settings as typed options, each with a string key and a fixed default,
 * and refreshes all of them from a string-to-string map in update. For each option, update looks
 * up its key; a missing key, a null map or an empty map puts the default back, so each call
 * replaces every value rather than merging with the previous ones. Booleans, integers, strings and
 * semicolon-separated lists each have their own reader, and the integer list of error types is
 * parsed inline. After reading, update stores the whole raw map as JSON on AppInfo and passes a
 * few values on to other components: the merge wait limit, debug mode, two persisted per-app
 * switches, the logcat buffer size, the log cache size and native logging. Other code reads the
 * current settings through the static fields' getValue.
 */
package com.dravovik.crashsight.proguard;

import com.dravovik.crashsight.crashreport.CrashReport;
import com.dravovik.crashsight.crashreport.CrashSightLog;
import com.dravovik.crashsight.crashreport.common.info.AppInfo;
import com.dravovik.crashsight.crashreport.crash.CrashManager;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * There is a single instance, reached through getInstance, but every option is a static field.
 * Calling update on that instance therefore changes state that every reader of these fields sees.
 */
public final class StrategyConfig {

    private static StrategyConfig instance = new StrategyConfig();

    public static StrategyConfig getInstance() {
        return instance;
    }

    /**
     * A mutable slot that pairs a map key with a fixed default. The value starts equal to the
     * default and is overwritten on each update. String and array options whose default is null
     * can hold null, so callers of those must check for it.
     */
    public static final class Option<T> {
        private final String key;
        private final T defaultValue;
        private T value;

        public Option(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
            // Starting at the default means an option never given to update still returns a usable
            // value from getValue.
            this.value = defaultValue;
        }

        public final String getKey() {
            return this.key;
        }

        public final T getDefault() {
            return this.defaultValue;
        }

        public final T getValue() {
            return this.value;
        }

        /**
         * No validation happens here. Within this class, only the readers and the inline list
         * parsing in update call it.
         */
        public final void setValue(T value) {
            this.value = value;
        }
    }

    /**
     * Every boolean option goes through readBoolean. The map must carry exactly "1" to switch one
     * on; any other text, such as "true" or "yes", sets it to false.
     */
    public static final Option<Boolean> crashSightDisable = new Option<>("KEY_CRASHSIGHT_DISABLE", Boolean.FALSE);
    public static final Option<Boolean> flag29 = new Option<>("B29", Boolean.FALSE);

    /**
     * Each key string is the one looked up in the map passed to update. Renaming a key silently
     * breaks the link to the remote value, and the option then stays at its default.
     */
    public static final Option<Boolean> sigkillEnable = new Option<>("AOS_KEY_SIGKILL_ENABLE", Boolean.FALSE);
    public static final Option<Boolean> flag30 = new Option<>("B30", Boolean.TRUE);
    public static final Option<Boolean> flag31 = new Option<>("B31", Boolean.FALSE);
    public static final Option<Boolean> flag32 = new Option<>("B32", Boolean.FALSE);
    public static final Option<Boolean> smallestDumpEnable = new Option<>("AOS_KEY_SMALLEST_DUMP_ENABLE", Boolean.FALSE);
    public static final Option<Boolean> abortMsgEnable = new Option<>("AOS_KEY_ABORT_MSG_ENABLE", Boolean.FALSE);
    public static final Option<Boolean> lrtraceEnable = new Option<>("AOS_KEY_LRTRACE_ENABLE", Boolean.FALSE);


    /**
     * build策略
     */
    //控制定时器毫秒轮询间隔时间(秒)
    public static final Option<Integer> routineIntervalInSec = new Option<>("AOS_KEY_ROUTINE_INTERVAL_IN_SEC", 2);

    //控制定时器毫秒轮询间隔时间(秒)
    public static final Option<Integer> trimMemoryLevelIntervalInSec = new Option<>("AOS_KEY_TRIM_MEMORY_LEVEL_INTERVAL_IN_SEC", 2);

    //控制trimmemory时级别不同重复触发最大次数
    public static final Option<Integer> dumpMemoryInfoMaxCount = new Option<>("AOS_KEY_DUMP_MEMORY_INFO_MAX_COUNT", 30);

    /**
     * Options declared without an explicit comment are still read in update in the same way as the
     * rest. Each needs its own read call there, or it never leaves its default.
     */
    public static final Option<Boolean> moduleNameOmit = new Option<>("AOS_KEY_MODULE_NAME_OMIT", Boolean.FALSE);

    //线程计数sigquit过滤
    public static final Option<Boolean> handleAnrSigQuitEnable = new Option<>("AOS_KEY_HANDLE_ANR_SIG_QUIT_ENABLE", Boolean.TRUE);
    //是否抓取anr的阻塞c堆栈
    public static final Option<Integer> anrDumpNative = new Option<>("AOS_KEY_ANR_DUMP_NATIVE", 0);
    //是否开启异步上报
    public static final Option<Boolean> enableAsyncReportException = new Option<>("AOS_KEY_ENABLE_ASYNC_REPORT_EXCEPTION", Boolean.TRUE);

    //sdk回调
    public static final Option<Integer> callbackType = new Option<>("AOS_KEY_CALLBACK_TYPE", 63);

    //crash产生时是否生成minidump文件
    public static final Option<Boolean> generateCrashMinidump = new Option<>("AOS_KEY_GENERATE_CRASH_MINIDUMP", Boolean.FALSE);
    //生成minidump文件最大值大小，当前默认值3M
    public static final Option<Integer> maxMinidumpFileSize = new Option<>("AOS_KEY_MAX_MINIDUMP_FILE_SIZE", 3 * 1024 * 1024);

    //CrashSight crash attachment 策略开关
    public static final Option<Boolean> enableCrashUploadAttachment = new Option<>("AOS_KEY_ENABLE_CRASH_UPLOAD_ATTACHMENT", Boolean.TRUE);
    //crash attachment 重试附件数量，默认为1个
    public static final Option<Integer> crashUploadAttachmentRetryFileNum = new Option<>("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_RETRY_FILE_NUM", 1);
    //crash attachment 上报超时时间，默认15000ms
    public static final Option<Integer> crashUploadAttachmentTimeout = new Option<>("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_TIMEOUT", 15000);
    //crash attachment 非wifi条件上传启动，0表示不启动非wifi上传，1表示启动非wifi上传，默认为0
    public static final Option<Integer> crashUploadAttachmentNetworkType = new Option<>("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_NETWORK_TYPE", 0);
    //crash attachment 上传大小，默认20
    public static final Option<Integer> crashUploadAttachmentSize = new Option<>("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_SIZE", 20);
    //crash attachment origin上传大小，默认20
    public static final Option<Integer> crashUploadAttachmentOriginSize = new Option<>("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_ORIGINE_SIZE", 20);
    //crash attachment一次上传大小，默认1
    public static final Option<Integer> crashUploadAttachmentBlockSize = new Option<>("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_BLOCK_SIZE", 1);
    //是否开启截断附件
    public static final Option<Boolean> crashUploadIsTruncateAttachment = new Option<>("AOS_KEY_CRASH_UPLOAD_IS_TRUNCATE_ATTACHMENT", Boolean.FALSE);
    //单个附件上传，默认null,控制key
    public static final Option<String> singleCrashUploadAttachmentAppId = new Option<>("AOS_KEY_SINGLE_CRASH_UPLOAD_ATTACHMENT_APP_ID", null);
    //单个附件上传，默认null,控制key
    public static final Option<String> singleCrashUploadAttachmentAppVersion = new Option<>("AOS_KEY_SINGLE_CRASH_UPLOAD_ATTACHMENT_APP_VERSION", null);
    //单个附件上传，默认null,控制key
    public static final Option<String> singleCrashUploadAttachmentExpUid = new Option<>("AOS_KEY_SINGLE_CRASH_UPLOAD_ATTACHMENT_EXP_UID", null);
    //单个附件上传，默认null,上传文件路径名
    public static final Option<String> singleCrashUploadAttachmentPath = new Option<>("AOS_KEY_SINGLE_CRASH_UPLOAD_ATTACHMENT_PATH", null);
    //单个附件强制上传，默认false
    public static final Option<Boolean> singleCrashUploadAttachmentForce = new Option<>("AOS_KEY_SINGLE_CRASH_UPLOAD_ATTACHMENT_FORCE", Boolean.FALSE);
    //日志统计控制开关
    public static final Option<Boolean> enableLogStatics = new Option<>("AOS_KEY_ENABLE_LOG_STATICS", Boolean.TRUE);
    //日志统计类型
    public static final Option<Integer> logStaticsInterval = new Option<>("AOS_KEY_LOG_STATICS_INTERVAL", 0);

    //用户自定义错误上报策略
    public static final Option<Boolean> userErrorReportEnable = new Option<>("AOS_KEY_USER_ERROR_REPORT_ENABLE", Boolean.TRUE);

    /**
     * The merge options read alongside this flag are read together in update. Of them, only the
     * max wait number is passed on directly, to ErrorMergeManager after all options are read.
     */
    public static final Option<Boolean> mergeImprove = new Option<>("AOS_KEY_MERGE_IMPROVE", Boolean.TRUE);

    //合并优化控制并发上报错误栈的数量
    private static Option<Integer> uploadErrorMaxWaitNum = new Option<>("AOS_KEY_UPLOAD_ERROR_MAX_WAIT_NUM", 1000);
    //合并优化控制丢栈行为的阈值
    public static final Option<Integer> uploadErrorDropThreshold = new Option<>("AOS_KEY_UPLOAD_ERROR_DROP_THRESHOLD", 0);
    //合并优化控制Hash大小
    public static final Option<Integer> uploadErrorStackHashMapSize = new Option<>("AOS_KEY_UPLOAD_ERROR_STACK_HASH_MAP_SIZE", 200);
    //合并优化控制禁止合并错误类型
    public static final Option<String[]> uploadErrorDisableType = new Option<>("AOS_KEY_UPLOAD_ERROR_DISABLE_TYPE", null);
    //控制是否在读取磁盘时清理上报记录
    private static Option<Boolean> uploadErrorKeepUploadedMergeRecord = new Option<>("AOS_KEY_UPLOAD_ERROR_KEEP_UPLOADED_MERGE_RECORD", Boolean.FALSE);
    //控制合并上报记录周期
    public static final Option<Integer> uploadErrorMapFlushInterval = new Option<>("AOS_KEY_UPLOAD_ERROR_MAP_FLUSH_INTERVAL", 5);
    //合并上报记录刷新时间次数
    public static final Option<Integer> uploadErrorHashFlushTimes = new Option<>("AOS_KEY_UPLOAD_ERROR_HASH_FLUSH_TIMES", 20);
    //合并上报记录刷新时间间隔
    public static final Option<Integer> uploadErrorHashFlushInterval = new Option<>("AOS_KEY_UPLOAD_ERROR_HASH_FLUSH_INTERVAL", 2);

    //过滤指定象名
    public static final Option<String> crashFilter = new Option<>("AOS_KEY_CRASH_FILTER", null);
    //过滤指定象名正则
    public static final Option<String> crashRegularFilter = new Option<>("AOS_KEY_CRASH_REGULAR_FILTER", null);

    //自定义回调最大时长
    public static final Option<Integer> callbackMaxTime = new Option<>("AOS_KEY_CALLBACK_MAX_TIME", -1);

    //disable ndk logcat
    public static final Option<Boolean> disableLogcat = new Option<>("AOS_KEY_DISABLE_LOGCAT", Boolean.FALSE);
    //打开debug日志
    private static Option<Boolean> forceDebug = new Option<>("AOS_KEY_FORCE_DEBUG", Boolean.FALSE);

    /****** start error report control *****/
    // 开启错误上报频率控制
    public static final Option<Boolean> enableErrorUploadFrequencyControl = new Option<>("AOS_KEY_ENABLE_ERROR_UPLOAD_FREQUENCY_CONTROL", Boolean.FALSE);
    // 控制错误上报的频率
    public static final Option<Integer> errorUploadFrequency = new Option<>("AOS_KEY_ERROR_UPLOAD_FREQUENCY", 10);
    // 上报fd信息
    public static final Option<Boolean> uploadFd = new Option<>("AOS_KEY_UPLOAD_FD", Boolean.FALSE);
    // 上报栈大小
    public static final Option<Boolean> uploadStackSize = new Option<>("AOS_KEY_UPLOAD_STACK_SIZE", Boolean.FALSE);
    //日志大小控制开关
    public static final Option<Integer> logcatBufferSize = new Option<>("AOS_KEY_LOGCAT_BUFFER_SIZE", 0);
    //上报附件开关
    public static final Option<Boolean> enableErrorUploadAttachment = new Option<>("AOS_KEY_IS_ENABLE_ERROR_UPLOAD_ATTACHMENT", Boolean.FALSE);
    //控制错误上传附件时间
    public static final Option<Integer> errorUploadAttachmentInterval = new Option<>("AOS_KEY_ERROR_UPLOAD_ATTACHMENT_INTERVAL", 60);
    //控制可上报的自定义错误种类
    public static final Option<Integer> maxCustomErrorTypes = new Option<>("AOS_KEY_MAX_CUSTOM_ERROR_TYPES", 10);
    /****** end error report control *****/

    //控制anr 后台捕获堆栈时机
    public static final Option<Integer> backgroundAnrDumpType = new Option<>("AOS_KEY_BACKGROUND_ANR_DUMP_TYPE", -1);
    //是否启用gwpasan
    public static final Option<Boolean> enableGwpAsan = new Option<>("AOS_KEY_ENABLE_GWP_ASAN", Boolean.FALSE);
    //是否启用mte
    public static final Option<Boolean> enableMte = new Option<>("AOS_KEY_ENABLE_MTE", Boolean.FALSE);
    //是否启用获取java栈
    public static final Option<Boolean> enableJavaStack = new Option<>("AOS_KEY_ENABLE_JAVA_STACK", Boolean.TRUE);
    //是否上传寄存器临近内存信息
    public static final Option<Boolean> enableUploadMemoryNearRegister = new Option<>("AOS_KEY_ENABLE_UPLOAD_MEMORY_NEAR_REGISTER", Boolean.FALSE);
    //控制是否使用tcp上报
    private static Option<Integer> useTcp = new Option<>("AOS_KEY_USE_TCP", 0);
    //anr 中获取uuid
    public static final Option<Boolean> anrTraceGetUuid = new Option<>("AOS_KEY_ANR_TRACE_GET_UUID", Boolean.TRUE);
    //fd monitor interval time
    public static final Option<Integer> fdMonitorInterval = new Option<>("AOS_KEY_FD_MONITOR_INTERVAL", 0);
    //fd monitor fd count limit
    public static final Option<Integer> fdMonitorLimit = new Option<>("AOS_KEY_FD_MONITOR_LIMIT", 0);
    //fd monitor dump type
    public static final Option<Integer> fdMonitorDumpType = new Option<>("AOS_KEY_FD_MONITOR_DUMP_TYPE", -1);
    //change buffer maps && UE4 symbolic enable so names
    public static final Option<String[]> bufferMapsSoNames = new Option<>("AOS_KEY_BUFFER_MAPS_SO_NAMES",
            new String[]{"libUE4.so", "libUnreal.so", "libil2cpp.so", "libunity.so"});

    // 是否在错误栈中添加uuid
    private static Option<Integer> errorUploadUuid = new Option<>("AOS_KEY_ENABLE_ERROR_UPLOAD_UUID", 0);

    // 是否启用精简用户信息
    public static final Option<Boolean> enableUserinfoLite = new Option<>("AOS_KEY_ENABLE_USERINFO_LITE", Boolean.TRUE);

    //上报附件开关
    public static final Option<Boolean> enableOomUploadAttachment = new Option<>("AOS_KEY_IS_ENABLE_OOM_UPLOAD_ATTACHMENT", Boolean.FALSE);

    //是否开启收集oom附件
    public static final Option<Boolean> oomLoggerEnable = new Option<>("AOS_KEY_OOM_LOGGER_ENABLE", Boolean.FALSE);

    //自定义上传系统属性的键值对数组
    public static final Option<String[]> customUploadSystemProperties = new Option<>("AOS_KEY_CUSTOM_UPLOAD_SYSTEM_PROPERTIES", null);

    //是否上报il2cpp uuid
    public static final Option<Boolean> uploadIl2cppUuid = new Option<>("AOS_KEY_UPLOAD_IL2CPP_UUID", Boolean.FALSE);

    //是否开启全量栈回溯
    public static final Option<Boolean> enableUnwindFullStacktrace = new Option<>("AOS_KEY_ENABLE_UNWIND_FULL_STACKTRACE", Boolean.TRUE);

    //是否开启截屏
    public static final Option<Boolean> screenshotEnable = new Option<>("AOS_KEY_SCREENSHOT_ENABLE", Boolean.FALSE);

    //是否获取pthread_key数量
    public static final Option<Boolean> enableGetPthreadKeyCount = new Option<>("AOS_KEY_ENABLE_GET_PTHREAD_KEY_COUNT", Boolean.FALSE);

    //是否开启ue引擎ANR收集
    public static final Option<Boolean> enableEngineAnr = new Option<>("AOS_KEY_ENABLE_ENGINE_ANR", Boolean.TRUE);
    //获取ANR日志时的Waittime
    public static final Option<Integer> anrProcessStateWaitTime = new Option<>("AOS_KEY_ANR_PROCESS_STATE_WAIT_TIME", 20);
    //当为ProcessState.PROCESS_STATE_PERCEPTIBLE,即进程在后台时的Waittime
    public static final Option<Integer> anrProcessStateBackgroundWaitTime = new Option<>("AOS_KEY_ANR_PROCESS_STATE_BACKGROUND_WAIT_TIME", 5);
    //是否开启unity ANR是否生效判断
    public static final Option<Boolean> enableUnityAnrReasonCheck = new Option<>("AOS_KEY_ENABLE_UNITY_ANR_REASON_CHECK", Boolean.FALSE);
    //是否开启ANR日志收集过程中主线程阻塞改善
    public static final Option<Boolean> enableAnrMainThreadImprove = new Option<>("AOS_KEY_ENABLE_ANR_MAIN_THREAD_IMPROVE", Boolean.TRUE);
    //控制收集ANR日志的ExitINfo时间范围
    public static final Option<Integer> anrExitInfoTimeDelta = new Option<>("AOS_KEY_ANR_EXIT_INFO_TIME_DELTA", 60);
    // logcat cache size
    private static Option<Integer> customLogBufferSize = new Option<>("AOS_KEY_CUSTOM_LOG_BUFFER_SIZE", -1);
    // native log 开关
    private static Option<Boolean> enableLogInNative = new Option<>("AOS_KEY_ENABLE_LOG_IN_NATIVE", Boolean.TRUE);

    //是否开启崩溃全量栈回溯
    public static final Option<Boolean> enableCrashUnwindFullStacktrace = new Option<>("AOS_KEY_ENABLE_CRASH_UNWIND_FULL_STACKTRACE", Boolean.FALSE);

    //错误栈上报开关
    public static final Option<Integer> errorUploadSwitches = new Option<>("AOS_KEY_ERROR_UPLOAD_SWITCHES", 0);

    //控制收集截屏错误名
    public static final Option<String[]> screenshotErrorNames = new Option<>("AOS_KEY_SCREENSHOT_ERROR_NAMES", null);

    //全量栈回溯优化开关
    public static final Option<Integer> unwindFullStacktraceImprovementsSwitches = new Option<>("AOS_KEY_UNWIND_FULL_STACKTRACE_IMPROVEMENTS_SWITCHES", 30);
    //dwarf栈回溯可读性判断开关
    public static final Option<Boolean> enableUnwindReadableCheck = new Option<>("AOS_KEY_ENABLE_UNWIND_READABLE_CHECK", Boolean.FALSE);

    //是否开启上报apk数据
    public static final Option<Boolean> enableApkAnalyze = new Option<>("AOS_KEY_ENABLE_APK_ANALYZE", Boolean.TRUE);

    //是否开启记录nonexecutable内存区域
    public static final Option<Boolean> enableNonexecutableMapsRecord = new Option<>("AOS_KEY_ENABLE_NONEXECUTABLE_MAPS_RECORD", Boolean.TRUE);

    //是否本地解析错误栈
    public static final Option<Boolean> enableStacktraceLocalParse = new Option<>("AOS_KEY_ENABLE_STACKTRACE_LOCAL_PARSE", Boolean.FALSE);

    //是否开启支持*ForBackground接口错误上报
    public static final Option<Boolean> enableBackgroundErrorCallback = new Option<>("AOS_KEY_ENABLE_BACKGROUND_ERROR_CALLBACK", Boolean.TRUE);

    //不合并错误类型
    public static final Option<Integer[]> noMergingErrorTypes = new Option<>("AOS_KEY_NO_MERGING_ERROR_TYPES", new Integer[]{});

    //打开fp模式
    public static final Option<Boolean> fptraceEnable = new Option<>("AOS_KEY_FPTRACE_ENABLE", Boolean.FALSE);


    /**
     * Sets the option from the map. For example, {"AOS_KEY_MTE_X": "1"} gives true for that key,
     * "0" gives false, and a missing key gives the option's default.
     */
    private static void readBoolean(Map<String, String> map, Option<Boolean> item) {
        // A null map, an empty map or a null key all fall through to the default. An empty map
        // therefore resets every option rather than leaving it as it was.
        if (map != null && map.size() != 0 && item.getKey() != null) {
            String str = map.get(item.getKey());
            if (str != null) {
                // Comparison is exact and case-sensitive. "1 " with a trailing space, or "true",
                // both yield false.
                item.setValue(str.equals("1"));
            } else {
                // An absent key restores the default instead of keeping the value from a previous
                // update.
                item.setValue(item.getDefault());
            }
        } else {
            item.setValue(item.getDefault());
        }
    }

    /**
     * Reads an integer with Integer.parseInt. For example, "15000" gives 15000.
     */
    private static void readInt(Map<String, String> map, Option<Integer> item) {
        if (map != null && map.size() != 0 && item.getKey() != null) {
            String str = map.get(item.getKey());
            if (str != null) {
                // Text such as "5.0", " 5" or "" makes parseInt throw NumberFormatException, which
                // is not caught here. It propagates out of update, so options read after the
                // failing one keep their earlier values and none of the steps at the end of update
                // run.
                item.setValue(Integer.parseInt(str));
            } else {
                // A missing key restores the default, for example 2 for routineIntervalInSec.
                item.setValue(item.getDefault());
            }
        } else {
            item.setValue(item.getDefault());
        }
    }

    /**
     * Stores the string exactly as given. An empty string is kept as empty, not turned into the
     * default, which is null for every String option here.
     */
    private static void readString(Map<String, String> map, Option<String> item) {
        String str;
        if (map != null && map.size() != 0 && item.getKey() != null) {
            str = map.get(item.getKey());
            if (str != null) {
                item.setValue(str);
            } else {
                item.setValue(item.getDefault());
            }
        } else {
            item.setValue(item.getDefault());
        }
    }

    /**
     * Turns a semicolon-separated value into an array. For example, "libA.so;libB.so" gives
     * {"libA.so", "libB.so"}.
     */
    private static void readStringArray(Map<String, String> map, Option<String[]> item) {
        String str;
        if (map != null && map.size() != 0 && item.getKey() != null) {
            str = map.get(item.getKey());
            // An absent key restores the default. For bufferMapsSoNames that is the four-library
            // list; for the others declared here it is null.
            if (str == null) {
                item.setValue(item.getDefault());
            } else if (str.equals(";")) {
                item.setValue(new String[]{});
            } else {
                // String.split drops trailing empty parts but keeps inner ones: "a;b;" gives
                // {"a","b"}, "a;;b" gives {"a","","b"}, and "" gives {""}.
                String[] split = str.split(";");
                item.setValue(split);
            }
        } else {
            item.setValue(item.getDefault());
        }
    }

    /**
     * Reads every option from the map in a fixed sequence and then applies side effects that
     * depend on the values just read. So all read calls must stay before the final block. A new
     * option needs both a declaration and a read call here.
     */
    public final void update(Map<String, String> map) {
        // Each read is independent. The only thing that can stop the sequence early is a throwing
        // readInt, which leaves every later option unchanged.
        readBoolean(map, crashSightDisable);
        readBoolean(map, flag29);
        readBoolean(map, sigkillEnable);
        readBoolean(map, flag30);
        readBoolean(map, flag31);
        readBoolean(map, flag32);
        readBoolean(map, smallestDumpEnable);
        readBoolean(map, abortMsgEnable);
        readBoolean(map, lrtraceEnable);
        // For the integer options, a malformed value such as "2s" for the routine interval aborts
        // the rest of update.
        readInt(map, routineIntervalInSec);
        readInt(map, trimMemoryLevelIntervalInSec);
        readInt(map, dumpMemoryInfoMaxCount);
        readBoolean(map, moduleNameOmit);
        readBoolean(map, handleAnrSigQuitEnable);
        readInt(map, anrDumpNative);
        readBoolean(map, enableAsyncReportException);
        readInt(map, callbackType);

        //CrashSight crash attachment 策略开关
        readBoolean(map, enableCrashUploadAttachment);
        //crash attachment 重试附件数量，默认为1个
        readInt(map, crashUploadAttachmentRetryFileNum);
        //crash attachment 上报超时时间，默认15000ms
        readInt(map, crashUploadAttachmentTimeout);
        //crash attachment 非wifi条件上传启动，0表示不启动非wifi上传，1表示启动非wifi上传，默认为0
        readInt(map, crashUploadAttachmentNetworkType);
        //crash attachment 上传大小，默认20
        readInt(map, crashUploadAttachmentSize);
        //crash attachment origin上传大小，默认20
        readInt(map, crashUploadAttachmentOriginSize);
        //crash attachment一次上传大小，默认1
        readInt(map, crashUploadAttachmentBlockSize);
        //是否开启截断附件
        readBoolean(map, crashUploadIsTruncateAttachment);
        //单个附件上传，默认null,控制key
        readString(map, singleCrashUploadAttachmentAppId);
        //单个附件上传，默认null,控制key
        readString(map, singleCrashUploadAttachmentAppVersion);
        //单个附件上传，默认null,控制key
        readString(map, singleCrashUploadAttachmentExpUid);
        //单个附件上传，默认null,上传文件路径名
        readString(map, singleCrashUploadAttachmentPath);
        //单个附件强制上传，默认false
        readBoolean(map, singleCrashUploadAttachmentForce);
        // These statistics settings are read only here, like most options, and take effect
        // wherever other code reads them.
        readBoolean(map, enableLogStatics);
        readInt(map, logStaticsInterval);

        readBoolean(map, userErrorReportEnable);

        readBoolean(map, mergeImprove);
        // This private option is consumed only further down, where it is handed to
        // ErrorMergeManager.
        readInt(map, uploadErrorMaxWaitNum);
        readInt(map, uploadErrorDropThreshold);
        readInt(map, uploadErrorStackHashMapSize);
        // The disabled merge types arrive as a semicolon list, for example "a;b", and become a
        // String array, or null when the key is absent.
        readStringArray(map, uploadErrorDisableType);
        // This private option is read here, but nothing else in update uses it.
        readBoolean(map, uploadErrorKeepUploadedMergeRecord);
        readInt(map, uploadErrorMapFlushInterval);
        readInt(map, uploadErrorHashFlushTimes);
        readInt(map, uploadErrorHashFlushInterval);

        //过滤指定象名
        readString(map, crashFilter);
        //过滤指定象名正则
        readString(map, crashRegularFilter);

        //自定义回调最大时长
        readInt(map, callbackMaxTime);

        readBoolean(map, disableLogcat);
        // This private option is used only at the end of update, to switch on debug mode.
        readBoolean(map, forceDebug);

        //优化错误上报
        readBoolean(map, enableErrorUploadFrequencyControl);
        // Frequency and type-count limits are plain integers, with defaults of 10 and 10 when
        // their keys are missing.
        readInt(map, errorUploadFrequency);
        readInt(map, maxCustomErrorTypes);
        readBoolean(map, uploadFd);
        readBoolean(map, uploadStackSize);

        //日志大小
        readInt(map, logcatBufferSize);
        //上报附件开关
        readBoolean(map, enableErrorUploadAttachment);
        //控制错误上传附件时间
        readInt(map, errorUploadAttachmentInterval);
        //控制anr 后台捕获堆栈时机
        readInt(map, backgroundAnrDumpType);
        //是否启用gwpasan
        readBoolean(map, enableGwpAsan);
        //是否启用mte
        readBoolean(map, enableMte);
        //是否获取java栈
        readBoolean(map, enableJavaStack);
        //crash产生时是否生成minidump文件
        readBoolean(map, generateCrashMinidump);
        //生成minidump文件最大值大小
        readInt(map, maxMinidumpFileSize);
        //是否上传寄存器临近内存信息
        readBoolean(map, enableUploadMemoryNearRegister);
        //控制是否使用tcp上报
        readInt(map, useTcp);
        // Reading continues in the same pattern. The private useTcp and errorUploadUuid values
        // read around here drive the persisted switches at the end of update.
        readBoolean(map, anrTraceGetUuid);

        //fd monitor interval time
        readInt(map, fdMonitorInterval);
        //fd monitor fd count limit
        readInt(map, fdMonitorLimit);
        //fd monitor dump type
        readInt(map, fdMonitorDumpType);
        //change buffer maps && UE4 symbolic enable so names
        readStringArray(map, bufferMapsSoNames);

        // 是否在错误栈中添加uuid
        readInt(map, errorUploadUuid);

        // 是否启用精简用户信息
        readBoolean(map, enableUserinfoLite);
        // oom附件开关
        readBoolean(map, enableOomUploadAttachment);
        // Both OOM-related flags default to false, so both stay off unless the map sends "1".
        readBoolean(map, oomLoggerEnable);

        //自定义上传系统属性的键值对数组
        readStringArray(map, customUploadSystemProperties);

        //是否上报il2cpp uuid
        readBoolean(map, uploadIl2cppUuid);

        //是否开启全量回溯栈
        readBoolean(map, enableUnwindFullStacktrace);
        //是否开启截屏
        readBoolean(map, screenshotEnable);
        //是否获取pthread_key数量
        readBoolean(map, enableGetPthreadKeyCount);
        //是否开启ue引擎ANR收集
        readBoolean(map, enableEngineAnr);
        //控制收集anr日志的Waittime
        readInt(map, anrProcessStateWaitTime);
        //当为ProcessState.PROCESS_STATE_PERCEPTIBLE,即控制收集anr日志进程在后台时的Waittime
        readInt(map, anrProcessStateBackgroundWaitTime);
        //是否开启unity ANR是否生效判断
        readBoolean(map, enableUnityAnrReasonCheck);
        //是否开启ANR日志收集过程中主线程阻塞改善
        readBoolean(map, enableAnrMainThreadImprove);
        //控制收集ANR日志的ExitINfo时间范围
        readInt(map, anrExitInfoTimeDelta);
        // logcat cache size
        readInt(map, customLogBufferSize);
        // native log 开关
        readBoolean(map, enableLogInNative);

        //是否开启崩溃全量回溯栈
        readBoolean(map, enableCrashUnwindFullStacktrace);
        //错误栈上报开关
        readInt(map, errorUploadSwitches);
        //控制收集截屏错误名
        readStringArray(map, screenshotErrorNames);
        //全量栈回溯优化开关
        readInt(map, unwindFullStacktraceImprovementsSwitches);
        //dwarf栈回溯可读性判断开关
        readBoolean(map, enableUnwindReadableCheck);
        //是否开启上报apk数据
        readBoolean(map, enableApkAnalyze);
        //是否开启记录nonexecutable内存区域
        readBoolean(map, enableNonexecutableMapsRecord);
        //是否本地解析错误栈
        readBoolean(map, enableStacktraceLocalParse);
        //是否开启支持*ForBackground接口错误上报
        readBoolean(map, enableBackgroundErrorCallback);
        //不合并错误类型
        if (map != null && !map.isEmpty() && noMergingErrorTypes.getKey() != null) {
            // Parses the no-merge error types inline, because they are integers separated by
            // semicolons and none of the readers above handles that form.
            String str = map.get(noMergingErrorTypes.getKey());
            if (str == null) {
                // An absent key restores the shared empty default array.
                noMergingErrorTypes.setValue(noMergingErrorTypes.getDefault());
            } else {
                try {
                    // For example, "3;7" splits into {"3","7"} and becomes the Integer array {3,
                    // 7}.
                    String[] split = str.split(";");
                    Integer[] integers = new Integer[split.length];
                    for (int i = 0; i < split.length; i++) {
                        // A non-numeric part, as in "3;x", or an empty value, which splits into
                        // {""}, throws here. Control jumps to the catch before setValue, so the
                        // array is never stored.
                        integers[i] = Integer.parseInt(split[i]);
                    }
                    noMergingErrorTypes.setValue(integers);
                } catch (Throwable e) {
                    // After a parse failure, the option keeps its value from the previous update
                    // rather than falling back to the default. Unlike readInt, the failure does
                    // not stop the rest of update.
                    LogUtil.printThrowable(e);
                }
            }
        } else {
            // A null or empty map resets the list to the default empty array.
            noMergingErrorTypes.setValue(noMergingErrorTypes.getDefault());
        }

        // Read after the integer list, so it is not skipped by a parse failure there, since that
        // failure is caught.
        readBoolean(map, fptraceEnable);

        // Records the raw strategy as received, separately from the typed options, so the JSON
        // holds every key in the map, including keys that no option reads.
        if (map != null) {
            AppInfo appInfo = AppInfo.getInstance();
            if (appInfo != null) {
                // Built fresh on each call. An empty map therefore produces "{}" and replaces any
                // earlier snapshot.
                JSONObject jsonObject = new JSONObject();

                Set<String> keys = map.keySet();

                for (String key : keys) {
                    try {
                        // A null map key makes put throw, which is logged and skipped. With
                        // org.json, a null value removes the key rather than storing it, so such
                        // entries are left out.
                        jsonObject.put(key, map.get(key));
                    } catch (Throwable e) {
                        LogUtil.error("strategy json add failed:" + key);
                    }
                }

                // Overwritten on every update with a non-null map. A null map leaves the previous
                // snapshot in place.
                appInfo.strategyStr = jsonObject.toString();

                LogUtil.info("strategyStr = " + appInfo.strategyStr);
            }
        }

        // Passed on every update, including the default of 1000 when the key is missing, so the
        // merge manager always reflects the latest map.
        ErrorMergeManager.getInstance().setMaxWaitNum(uploadErrorMaxWaitNum.getValue());
        // forceDebug is never null, because readBoolean sets only true, false or the FALSE
        // default. This step only turns debug on; a later false does not turn it off.
        if (forceDebug.getValue()) {
            CrashReport.setDebug(true);
            LogUtil.error("Cloud control opens debug mode!");
        }
        // Maps useTcp to a stored per-app flag: 2 writes "enable" and 1 writes "disable" under a
        // key built from the app id. Any other value, including the default 0, writes nothing, so
        // an earlier stored choice stays.
        if (useTcp.getValue() == 2) {
            DbManager userDataHelper = DbManager.getInstance();
            if (userDataHelper != null) {
                // The stored key includes AppInfo's app id, so each app id keeps its own entry.
                userDataHelper.save(1004, "NOT_USE_TCP_" + AppInfo.getInstance().getAppId(), "enable".getBytes(), null, true);
            }
        } else if (useTcp.getValue() == 1) {
            DbManager userDataHelper = DbManager.getInstance();
            if (userDataHelper != null) {
                userDataHelper.save(1004, "NOT_USE_TCP_" + AppInfo.getInstance().getAppId(), "disable".getBytes(), null, true);
            }
        }

        // Here 1 writes "enable" and 2 writes "disable". Other values, including the default 0,
        // leave any stored entry untouched.
        if (errorUploadUuid.getValue() == 1) {
            DbManager userDataHelper = DbManager.getInstance();
            if (userDataHelper != null) {
                userDataHelper.save(1004, "ERROR_STACK_ADD_UUID_" + AppInfo.getInstance().getAppId(), "enable".getBytes(), null, true);
            }
        } else if (errorUploadUuid.getValue() == 2) {
            DbManager userDataHelper = DbManager.getInstance();
            if (userDataHelper != null) {
                userDataHelper.save(1004, "ERROR_STACK_ADD_UUID_" + AppInfo.getInstance().getAppId(), "disable".getBytes(), null, true);
            }
        }

        // 配置值以KB为单位
        if (logcatBufferSize.getValue() > 0) {
            // Converts KB to bytes by shifting left 10 bits, for example 512 becomes 524288. Zero
            // or a negative value leaves CrashManager.logcatBufferSize as it was, even if an
            // earlier update set it.
            CrashManager.logcatBufferSize = logcatBufferSize.getValue() << 10;
        }

        // The default of -1 skips this step, so the log cache keeps its current size. A value of 0
        // is passed on as 0.
        if (customLogBufferSize.getValue() >= 0) {
            CrashSightLog.setCache(customLogBufferSize.getValue());
        }

        //native log开关
        NativeLogger.setEnabled(enableLogInNative.getValue());
    }
}
