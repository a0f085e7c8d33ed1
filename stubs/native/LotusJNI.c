/*
 * Stand-in for LotusJNI, the native library through which LotusBackupManager reaches Notes and
 * Domino. It works on plain files in the folder DIR that the system property lotus.standin names:
 * DIR/notes and DIR/domino are the installs (a missing folder means not installed), data/ in each
 * holds notes.ini and the databases (*.nsf, *.ntf, *.box, subfolders too). The transaction logs
 * (*.txn) lie in the folder that getTranslogPath() gives; copied and spooled logs go to the
 * install's spool/ folder. A native that makes a copy returns its path, or "" when it fails.
 * User and password are not checked.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>
#include <sys/stat.h>

#define N 4096

typedef struct { char **v; int n; } list;

static void cstr(JNIEnv *env, jstring s, char *buf)
{
   const char *c = (*env)->GetStringUTFChars(env, s, NULL);
   snprintf(buf, N, "%s", c);
   (*env)->ReleaseStringUTFChars(env, s, c);
}

/* DIR/name + sub into buf; 0 (and "") when the install is missing. */
static int install(JNIEnv *env, const char *name, const char *sub, char *buf)
{
   jclass sys = (*env)->FindClass(env, "java/lang/System");
   jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
   jstring dir = (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "lotus.standin"));
   struct stat st;
   buf[0] = 0;
   if (dir == NULL) return 0;
   cstr(env, dir, buf);
   snprintf(buf + strlen(buf), N - strlen(buf), "/%s", name);
   if (stat(buf, &st) != 0 || !S_ISDIR(st.st_mode)) {
      buf[0] = 0;
      return 0;
   }
   strncat(buf, sub, N - strlen(buf) - 1);
   return 1;
}

static jstring path(JNIEnv *env, const char *name, const char *sub)
{
   char p[N];
   install(env, name, sub, p);
   return (*env)->NewStringUTF(env, p);
}

static int has_ext(const char *f, const char **exts)
{
   const char *e = strrchr(f, '.');
   for (; e && *exts; exts++) {
      if (strcasecmp(e + 1, *exts) == 0) return 1;
   }
   return 0;
}

/* Adds the files with one of the extensions under dir (into subfolders when deep), sorted. */
static void find(const char *dir, const char **exts, int deep, list *l)
{
   struct dirent **e;
   int n = scandir(dir, &e, NULL, alphasort);
   for (int i = 0; i < n; i++) {
      char p[N];
      struct stat st;
      snprintf(p, N, "%s/%s", dir, e[i]->d_name);
      if (e[i]->d_name[0] != '.' && stat(p, &st) == 0) {
         if (S_ISDIR(st.st_mode)) {
            if (deep) find(p, exts, deep, l);
         } else if (has_ext(p, exts)) {
            l->v = realloc(l->v, (l->n + 1) * sizeof(char *));
            l->v[l->n++] = strdup(p);
         }
      }
      free(e[i]);
   }
   if (n >= 0) free(e);
}

static jobjectArray databases(JNIEnv *env, const char *name)
{
   static const char *exts[] = { "nsf", "ntf", "box", NULL };
   char d[N];
   list l = { NULL, 0 };
   if (install(env, name, "/data", d)) find(d, exts, 1, &l);
   jobjectArray a = (*env)->NewObjectArray(env, l.n, (*env)->FindClass(env, "java/lang/String"), NULL);
   for (int i = 0; i < l.n; i++) {
      (*env)->SetObjectArrayElement(env, a, i, (*env)->NewStringUTF(env, l.v[i]));
      free(l.v[i]);
   }
   free(l.v);
   return a;
}

static int copy(const char *src, const char *dst)
{
   FILE *in = fopen(src, "rb");
   FILE *out = in ? fopen(dst, "wb") : NULL;
   char b[8192];
   size_t n;
   int ok = out != NULL;
   while (ok && (n = fread(b, 1, sizeof b, in)) > 0) ok = fwrite(b, 1, n, out) == n;
   if (in && ferror(in)) ok = 0;
   if (in) fclose(in);
   if (out && fclose(out) != 0) ok = 0;
   return ok;
}

static jstring backup(JNIEnv *env, jstring src, jstring dest)
{
   char s[N], d[N];
   cstr(env, src, s);
   cstr(env, dest, d);
   return (*env)->NewStringUTF(env, copy(s, d) ? d : "");
}

/* The translog folder (from the Java side) into log, the install's spool/ (made) into spool. */
static int log_dirs(JNIEnv *env, jobject self, const char *name, char *log, char *spool)
{
   jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "getTranslogPath", "()Ljava/lang/String;");
   jstring t = (*env)->CallObjectMethod(env, self, m);
   if (t == NULL || !install(env, name, "/spool", spool)) return 0;
   cstr(env, t, log);
   mkdir(spool, 0777);
   return log[0] != 0;
}

static jstring copy_log(JNIEnv *env, jobject self, const char *name, jstring logName)
{
   char log[N], spool[N], f[N], s[2 * N];
   if (!log_dirs(env, self, name, log, spool)) return (*env)->NewStringUTF(env, "");
   cstr(env, logName, f);
   snprintf(s, sizeof s, "%s/%s", log, f);
   strncat(spool, "/", N - strlen(spool) - 1);
   strncat(spool, f, N - strlen(spool) - 1);
   return (*env)->NewStringUTF(env, copy(s, spool) ? spool : "");
}

/* Moves every log of the translog folder into spool/ and gives that folder. */
static jstring spool_logs(JNIEnv *env, jobject self, const char *name)
{
   char log[N], spool[N], d[N];
   list l = { NULL, 0 };
   int ok = log_dirs(env, self, name, log, spool);
   static const char *exts[] = { "txn", NULL };
   if (ok) find(log, exts, 0, &l);
   for (int i = 0; i < l.n; i++) {
      snprintf(d, N, "%s%s", spool, strrchr(l.v[i], '/'));
      ok = ok && copy(l.v[i], d) && unlink(l.v[i]) == 0;
      free(l.v[i]);
   }
   free(l.v);
   return (*env)->NewStringUTF(env, ok ? spool : "");
}

/* The value of key in data/notes.ini (key matched case-insensitively), or "". */
static jstring env_value(JNIEnv *env, const char *name, jstring key)
{
   char ini[N], k[N], line[N], *v = NULL;
   FILE *f = install(env, name, "/data/notes.ini", ini) ? fopen(ini, "r") : NULL;
   cstr(env, key, k);
   while (f && !v && fgets(line, N, f)) {
      char *eq = strchr(line, '=');
      if (eq && eq - line == (long)strlen(k) && strncasecmp(line, k, eq - line) == 0) {
         v = eq + 1;
         v[strcspn(v, "\r\n")] = 0;
      }
   }
   if (f) fclose(f);
   return (*env)->NewStringUTF(env, v ? v : "");
}

#define M(type, fn) JNIEXPORT type JNICALL Java_com_ixdaria_afc_lotus_LotusBackupManager_##fn

M(jstring, getNotesAppDir)(JNIEnv *env, jclass c) { return path(env, "notes", ""); }
M(jstring, getDominoAppDir)(JNIEnv *env, jclass c) { return path(env, "domino", ""); }
M(jstring, getNotesDataDir)(JNIEnv *env, jobject o) { return path(env, "notes", "/data"); }
M(jstring, getDominoDataDir)(JNIEnv *env, jobject o) { return path(env, "domino", "/data"); }

M(jobjectArray, listNotesFiles)(JNIEnv *env, jobject o, jstring u, jstring p) { return databases(env, "notes"); }
M(jobjectArray, listDominoFiles)(JNIEnv *env, jobject o, jstring u, jstring p) { return databases(env, "domino"); }

M(jstring, backupNotesDB)(JNIEnv *env, jobject o, jstring s, jstring d) { return backup(env, s, d); }
M(jstring, backupDominoDB)(JNIEnv *env, jobject o, jstring s, jstring d) { return backup(env, s, d); }

M(jstring, copyNotesFile)(JNIEnv *env, jobject o, jstring u, jstring p, jstring f) { return copy_log(env, o, "notes", f); }
M(jstring, copyDominoFile)(JNIEnv *env, jobject o, jstring u, jstring p, jstring f) { return copy_log(env, o, "domino", f); }

M(jstring, spoolNotesArchiveLogs)(JNIEnv *env, jobject o, jstring u, jstring p) { return spool_logs(env, o, "notes"); }
M(jstring, spoolDominoArchiveLogs)(JNIEnv *env, jobject o, jstring u, jstring p) { return spool_logs(env, o, "domino"); }

M(jstring, getNotesEnvironmentString)(JNIEnv *env, jobject o, jstring k) { return env_value(env, "notes", k); }
M(jstring, getDominoEnvironmentString)(JNIEnv *env, jobject o, jstring k) { return env_value(env, "domino", k); }
