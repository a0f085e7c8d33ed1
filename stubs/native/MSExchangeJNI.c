/*
 * Stand-in for MSExchangeJNI, the native library behind MSExchangeBackupManager (backup of the
 * databases and logs of an Exchange server). It works on the folder named by the system property
 * msexchange.standin: DIR/server/endPoint/storageGroup/database/ holds a database's files and the
 * storage group folder its logs (*.log). A backup copies into the same layout under the
 * destination folder; a restore copies from there back into DIR.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define MAXP 4096

static int is_dir(const char *p)
{
    struct stat st;
    return stat(p, &st) == 0 && S_ISDIR(st.st_mode);
}

static int not_dot(const struct dirent *d)
{
    return strcmp(d->d_name, ".") && strcmp(d->d_name, "..");
}

/* Copies a Java string into out ("" for null). */
static void str(JNIEnv *env, jstring s, char *out)
{
    out[0] = 0;
    if (s) {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(out, MAXP, "%s", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

/* The stand-in folder: the system property msexchange.standin, "" when it is not set. */
static void root(JNIEnv *env, char *out)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    str(env, (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "msexchange.standin")), out);
}

static void field(JNIEnv *env, jobject obj, const char *name, char *out)
{
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Ljava/lang/String;");
    str(env, (*env)->GetObjectField(env, obj, f), out);
}

/* Calls the event's method name(Object) with the text arg. */
static void fire(JNIEnv *env, jobject ev, const char *name, const char *arg)
{
    if (!ev || (*env)->ExceptionCheck(env))
        return;
    jclass cls = (*env)->GetObjectClass(env, ev);
    jstring s = (*env)->NewStringUTF(env, arg);
    (*env)->CallVoidMethod(env, ev, (*env)->GetMethodID(env, cls, name, "(Ljava/lang/Object;)V"), s);
    (*env)->DeleteLocalRef(env, s);
    (*env)->DeleteLocalRef(env, cls);
}

static void mkdirs(const char *path)
{
    char p[MAXP];
    char *c;
    snprintf(p, MAXP, "%s", path);
    for (c = p + 1; *c; c++) {
        if (*c == '/') {
            *c = 0;
            mkdir(p, 0777);
            *c = '/';
        }
    }
    mkdir(p, 0777);
}

static int copy_file(const char *from, const char *to)
{
    char buf[65536];
    size_t n;
    int rc = 0;
    FILE *in = fopen(from, "rb");
    FILE *out = in ? fopen(to, "wb") : NULL;
    if (!out) {
        if (in)
            fclose(in);
        return -1;
    }
    while ((n = fread(buf, 1, sizeof buf, in)) > 0)
        if (fwrite(buf, 1, n, out) != n)
            rc = -1;
    if (ferror(in))
        rc = -1;
    fclose(in);
    if (fclose(out))
        rc = -1;
    return rc;
}

/* Copies the folder from, with everything below it, to the folder to. */
static void copy_tree(JNIEnv *env, jobject ev, const char *from, const char *to)
{
    struct dirent **list;
    char a[MAXP], b[MAXP];
    int i, n = scandir(from, &list, not_dot, alphasort);
    if (n < 0) {
        fire(env, ev, "fireErrorEvent", from);
        return;
    }
    mkdirs(to);
    for (i = 0; i < n; i++) {
        snprintf(a, MAXP, "%s/%s", from, list[i]->d_name);
        snprintf(b, MAXP, "%s/%s", to, list[i]->d_name);
        if (is_dir(a))
            copy_tree(env, ev, a, b);
        else if (copy_file(a, b))
            fire(env, ev, "fireErrorEvent", a);
        free(list[i]);
    }
    free(list);
}

/*
 * Copies the files of src whose names end in suffix into dst, firing the file events. With
 * truncate it then removes the files it copied, firing the truncate events.
 */
static void backup_files(JNIEnv *env, jobject ev, const char *src, const char *dst, const char *suffix, int truncate)
{
    struct dirent **list;
    char from[MAXP], to[MAXP];
    int i, n = scandir(src, &list, not_dot, alphasort);
    if (n < 0) {
        fire(env, ev, "fireErrorEvent", src);
        return;
    }
    mkdirs(dst);
    for (i = 0; i < n; i++) {
        char *name = list[i]->d_name;
        size_t len = strlen(name), sl = strlen(suffix);
        snprintf(from, MAXP, "%s/%s", src, name);
        snprintf(to, MAXP, "%s/%s", dst, name);
        if (is_dir(from) || len < sl || strcmp(name + len - sl, suffix)) {
            name[0] = 0;
            continue;
        }
        fire(env, ev, "fireStartBackupFileEvent", from);
        if (copy_file(from, to)) {
            fire(env, ev, "fireErrorEvent", from);
            name[0] = 0;
        }
        fire(env, ev, "fireEndBackupFileEvent", from);
    }
    if (truncate) {
        fire(env, ev, "fireStartTruncateLogEvent", src);
        for (i = 0; i < n; i++) {
            if (list[i]->d_name[0]) {
                snprintf(from, MAXP, "%s/%s", src, list[i]->d_name);
                fire(env, ev, remove(from) ? "fireErrorEvent" : "fireRemoveLogFileEvent", from);
            }
        }
        fire(env, ev, "fireEndTruncateLogEvent", src);
    }
    for (i = 0; i < n; i++)
        free(list[i]);
    free(list);
}

/* Backs up the database (logs 0) or the storage group's logs (logs 1) the option names. */
static void backup(JNIEnv *env, jobject opt, jobject ev, int logs)
{
    char dir[MAXP], s[MAXP], e[MAXP], g[MAXP], d[MAXP], dest[MAXP], src[MAXP], dst[MAXP];
    root(env, dir);
    field(env, opt, "server", s);
    field(env, opt, "endPoint", e);
    field(env, opt, "storageGroup", g);
    field(env, opt, "database", d);
    field(env, opt, "destination", dest);
    fire(env, ev, "fireStartBackupEvent", s);
    fire(env, ev, "fireStartBackupServerEvent", s);
    fire(env, ev, "fireStartBackupStorageGroupEvent", g);
    if (logs) {
        snprintf(src, MAXP, "%s/%s/%s/%s", dir, s, e, g);
        snprintf(dst, MAXP, "%s/%s/%s/%s", dest, s, e, g);
        fire(env, ev, "fireStartBackupLogEvent", g);
        backup_files(env, ev, src, dst, ".log", 1);
        fire(env, ev, "fireEndBackupLogEvent", g);
    } else {
        snprintf(src, MAXP, "%s/%s/%s/%s/%s", dir, s, e, g, d);
        snprintf(dst, MAXP, "%s/%s/%s/%s/%s", dest, s, e, g, d);
        fire(env, ev, "fireStartBackupDatabaseEvent", d);
        backup_files(env, ev, src, dst, "", 0);
        fire(env, ev, "fireEndBackupDatabaseEvent", d);
    }
    fire(env, ev, "fireEndBackupStorageGroupEvent", g);
    fire(env, ev, "fireEndBackupServerEvent", s);
    fire(env, ev, "fireEndBackupEvent", s);
}

/*
 * Calls addBackupNode for each folder in path, as names[level] under names[0..level-1]; with
 * deep, also for the levels below, down to the databases (level 3).
 */
static void add_nodes(JNIEnv *env, jobject mgr, const char *path, jstring *names, int level, int deep)
{
    struct dirent **list;
    char sub[MAXP];
    int i, n = scandir(path, &list, not_dot, alphasort);
    jmethodID add = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, mgr), "addBackupNode",
        "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    for (i = 0; i < n; i++) {
        snprintf(sub, MAXP, "%s/%s", path, list[i]->d_name);
        if (is_dir(sub)) {
            jstring empty = (*env)->NewStringUTF(env, "");
            jstring level_names[4];
            int j;
            for (j = 0; j < 4; j++)
                level_names[j] = j < level ? names[j] : empty;
            level_names[level] = (*env)->NewStringUTF(env, list[i]->d_name);
            (*env)->CallVoidMethod(env, mgr, add, level_names[0], level_names[1], level_names[2], level_names[3]);
            if (deep && level < 3)
                add_nodes(env, mgr, sub, level_names, level + 1, deep);
            (*env)->DeleteLocalRef(env, level_names[level]);
            (*env)->DeleteLocalRef(env, empty);
        }
        free(list[i]);
    }
    if (n >= 0)
        free(list);
}

/* Copies DEST/server[/endPoint[/storageGroup[/database]]] back into the stand-in folder. */
static void restore(JNIEnv *env, jobject ev, jstring destination, jstring server, jstring endPoint,
    jstring storageGroup, jstring database)
{
    jstring parts[4] = { server, endPoint, storageGroup, database };
    char dir[MAXP], dest[MAXP], rel[MAXP] = "", part[MAXP], from[MAXP], to[MAXP];
    int i;
    root(env, dir);
    str(env, destination, dest);
    for (i = 0; i < 4 && parts[i]; i++) {
        str(env, parts[i], part);
        snprintf(rel + strlen(rel), MAXP - strlen(rel), "/%s", part);
    }
    snprintf(from, MAXP, "%s%s", dest, rel);
    snprintf(to, MAXP, "%s%s", dir, rel);
    copy_tree(env, ev, from, to);
}

JNIEXPORT jboolean JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeBackupManager_isExchangeInstalled(JNIEnv *env, jobject mgr)
{
    char dir[MAXP];
    root(env, dir);
    return dir[0] && is_dir(dir);
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeBackupManager_backupDatabase(JNIEnv *env, jobject mgr, jobject opt, jobject ev)
{
    backup(env, opt, ev, 0);
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeBackupManager_backupLog(JNIEnv *env, jobject mgr, jobject opt, jobject ev)
{
    backup(env, opt, ev, 1);
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeBackupManager_listServers(JNIEnv *env, jobject mgr, jobject ev)
{
    char dir[MAXP];
    root(env, dir);
    add_nodes(env, mgr, dir, NULL, 0, 0);
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeBackupManager_list(JNIEnv *env, jobject mgr, jstring server, jobject ev)
{
    char dir[MAXP], s[MAXP], path[MAXP];
    root(env, dir);
    str(env, server, s);
    snprintf(path, MAXP, "%s/%s", dir, s);
    add_nodes(env, mgr, path, &server, 1, 1);
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeBackupManager_restoreServer(JNIEnv *env, jobject mgr,
    jstring destination, jstring server, jobject ev)
{
    restore(env, ev, destination, server, NULL, NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeBackupManager_restoreAnnotation(JNIEnv *env, jobject mgr,
    jstring endPoint, jstring server, jstring destination, jobject ev)
{
    restore(env, ev, destination, server, endPoint, NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeBackupManager_restoreStorageGroup(JNIEnv *env, jobject mgr,
    jstring storageGroup, jstring endPoint, jstring server, jstring destination, jobject ev)
{
    restore(env, ev, destination, server, endPoint, storageGroup, NULL);
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeBackupManager_restoreDatabase(JNIEnv *env, jobject mgr,
    jstring database, jstring storageGroup, jstring endPoint, jstring server, jstring destination, jobject ev)
{
    restore(env, ev, destination, server, endPoint, storageGroup, database);
}
