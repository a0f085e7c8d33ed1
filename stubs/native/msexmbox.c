/*
 * Stand-in for msexmbox, the native library behind MSExchangeMessageBackupManager: the Exchange
 * mailbox store reached at file://./backofficestorage/. Here that store is the folder named by the
 * system property msexmbox.standin: DIR/domain/MBX/user/folders.../item.eml for the mailboxes,
 * DIR/domain/Public Folders/... for the public folders. Mail folders are folders there, items are
 * .eml files whose headers give their sender, to, cc, bcc, subject and attachment flag.
 * Nodes are handed to the ExMessageNodes add methods, errors to the event's fireErrorEvent.
 */
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>

#define PREFIX "file://./backofficestorage/"
#define S "Ljava/lang/String;"

/* The text of a Java string, "" for null. */
static void cstr(JNIEnv *env, jstring s, char *out, size_t n)
{
   const char *c = s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
   snprintf(out, n, "%s", c == NULL ? "" : c);
   if (c != NULL)
      (*env)->ReleaseStringUTFChars(env, s, c);
}

/* The store folder: the value of msexmbox.standin, or "" when it is not set. */
static void store_dir(JNIEnv *env, char *out, size_t n)
{
   jclass sys = (*env)->FindClass(env, "java/lang/System");
   jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(" S ")" S);
   jstring v = (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "msexmbox.standin"));
   cstr(env, v, out, n);
}

/* The part of a URL after "URL=" and the store prefix: "dom/MBX/user/Inbox". */
static void rel_path(JNIEnv *env, jstring url, char *out, size_t n)
{
   char c[2048];
   const char *p = c;
   cstr(env, url, c, sizeof c);
   if (strncmp(p, "URL=", 4) == 0)
      p += 4;
   if (strncmp(p, PREFIX, strlen(PREFIX)) == 0)
      p += strlen(PREFIX);
   snprintf(out, n, "%s", p);
}

/* The file a URL stands for in the store folder. */
static void local_path(JNIEnv *env, jstring url, char *out, size_t n)
{
   char dir[2048], rel[2048];
   store_dir(env, dir, sizeof dir);
   rel_path(env, url, rel, sizeof rel);
   snprintf(out, n, "%s/%s", dir, rel);
}

static jstring str(JNIEnv *env, const char *s)
{
   return (*env)->NewStringUTF(env, s);
}

static void fire_error(JNIEnv *env, jobject event, const char *what, const char *path)
{
   char msg[4096];
   if (event == NULL)
      return;
   snprintf(msg, sizeof msg, "[msexmbox] %s %s: %s", what, path, strerror(errno));
   jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, event), "fireErrorEvent", "(Ljava/lang/Object;)V");
   (*env)->CallVoidMethod(env, event, m, str(env, msg));
}

static int copy_file(const char *from, const char *to)
{
   char buf[8192];
   size_t n;
   FILE *in = fopen(from, "rb");
   if (in == NULL)
      return -1;
   FILE *out = fopen(to, "wb");
   if (out == NULL) {
      fclose(in);
      return -1;
   }
   while ((n = fread(buf, 1, sizeof buf, in)) > 0)
      fwrite(buf, 1, n, out);
   fclose(in);
   return fclose(out);
}

/* Reads sender, to, cc, bcc and subject from the headers, and whether a part is an attachment. */
static int read_headers(const char *file, char h[5][1024])
{
   static const char *names[5] = { "From", "To", "Cc", "Bcc", "Subject" };
   char line[1024];
   int i, in_headers = 1, attached = 0, last = -1;
   FILE *f = fopen(file, "r");
   for (i = 0; i < 5; i++)
      h[i][0] = 0;
   if (f == NULL)
      return 0;
   while (fgets(line, sizeof line, f) != NULL) {
      line[strcspn(line, "\r\n")] = 0;
      if (in_headers && line[0] == 0)
         in_headers = 0;
      else if (in_headers && (line[0] == ' ' || line[0] == '\t') && last >= 0)
         strncat(h[last], line, 1023 - strlen(h[last]));
      else if (in_headers) {
         last = -1;
         for (i = 0; i < 5; i++) {
            size_t len = strlen(names[i]);
            if (strncasecmp(line, names[i], len) == 0 && line[len] == ':') {
               const char *v = line + len + 1;
               while (*v == ' ' || *v == '\t')
                  v++;
               snprintf(h[i], 1024, "%s", v);
               last = i;
            }
         }
      }
      if (strncasecmp(line, "Content-Disposition: attachment", 31) == 0)
         attached = 1;
   }
   fclose(f);
   return attached;
}

/*
 * Adds the folder or item REL ("dom/MBX/user/Inbox/a.eml") to NODES: a mailbox node of USER, or a
 * public one when USER is NULL. Does nothing when it is missing.
 */
static void add_item(JNIEnv *env, jobject nodes, const char *domain, const char *user, const char *rel)
{
   char dir[2048], file[4096], url[4096], h[5][1024];
   struct stat st;
   jclass c = (*env)->GetObjectClass(env, nodes);
   const char *name = strrchr(rel, '/') ? strrchr(rel, '/') + 1 : rel;
   store_dir(env, dir, sizeof dir);
   snprintf(file, sizeof file, "%s/%s", dir, rel);
   snprintf(url, sizeof url, PREFIX "%s", rel);
   if (stat(file, &st) != 0)
      return;
   if (S_ISDIR(st.st_mode) && user != NULL) {
      jmethodID m = (*env)->GetMethodID(env, c, "addNode", "(" S S S "Z" S S ")V");
      (*env)->CallVoidMethod(env, nodes, m, str(env, domain), str(env, user), str(env, url),
                             JNI_TRUE, str(env, name), str(env, "urn:content-classes:mailfolder"));
   } else if (S_ISDIR(st.st_mode)) {
      jmethodID m = (*env)->GetMethodID(env, c, "addPublicNode", "(" S S "Z" S S ")V");
      (*env)->CallVoidMethod(env, nodes, m, str(env, domain), str(env, url),
                             JNI_TRUE, str(env, name), str(env, "urn:content-classes:folder"));
   } else {
      jboolean attached = read_headers(file, h) ? JNI_TRUE : JNI_FALSE;
      jstring ct = str(env, "urn:content-classes:message");
      if (user != NULL) {
         jmethodID m = (*env)->GetMethodID(env, c, "addNode", "(" S S S "Z" S S S S S S S "Z)V");
         (*env)->CallVoidMethod(env, nodes, m, str(env, domain), str(env, user), str(env, url), JNI_FALSE,
                                str(env, name), ct, str(env, h[0]), str(env, h[1]), str(env, h[2]),
                                str(env, h[3]), str(env, h[4]), attached);
      } else {
         jmethodID m = (*env)->GetMethodID(env, c, "addPublicMessageNode", "(" S S "Z" S S S S S S S "Z)V");
         (*env)->CallVoidMethod(env, nodes, m, str(env, domain), str(env, url), JNI_FALSE,
                                str(env, name), ct, str(env, h[0]), str(env, h[1]), str(env, h[2]),
                                str(env, h[3]), str(env, h[4]), attached);
      }
   }
}

static int visible(const struct dirent *d)
{
   return d->d_name[0] != '.';
}

static int by_name(const struct dirent **a, const struct dirent **b)
{
   return strcmp((*a)->d_name, (*b)->d_name);
}

/*
 * Adds every folder and item in the store folder REL, in name order. With ACCOUNTS set, its
 * folders are the domains (DOMAIN NULL) or the users of DOMAIN instead.
 */
static void list_dir(JNIEnv *env, jobject nodes, jobject event, const char *domain, const char *user,
                     const char *rel, int accounts)
{
   char dir[2048], path[4096], item[4096];
   struct dirent **names;
   int i, n;
   jmethodID add = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, nodes), "addNode", "(" S S ")V");
   store_dir(env, dir, sizeof dir);
   snprintf(path, sizeof path, "%s/%s", dir, rel);
   n = scandir(path, &names, visible, by_name);
   if (n < 0) {
      fire_error(env, event, "cannot list", rel);
      return;
   }
   for (i = 0; i < n; i++) {
      if (!(*env)->ExceptionCheck(env) && (*env)->PushLocalFrame(env, 32) == 0) {
         if (accounts && domain == NULL)
            (*env)->CallVoidMethod(env, nodes, add, str(env, names[i]->d_name), str(env, ""));
         else if (accounts) {
            snprintf(item, sizeof item, "%s@%s", names[i]->d_name, domain);
            (*env)->CallVoidMethod(env, nodes, add, str(env, domain), str(env, item));
         } else {
            snprintf(item, sizeof item, "%s/%s", rel, names[i]->d_name);
            add_item(env, nodes, domain, user, item);
         }
         (*env)->PopLocalFrame(env, NULL);
      }
      free(names[i]);
   }
   free(names);
}

JNIEXPORT jboolean JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeMessageBackupManager_isExchangeInstalled(JNIEnv *env, jobject self)
{
   char dir[2048];
   struct stat st;
   store_dir(env, dir, sizeof dir);
   return dir[0] != 0 && stat(dir, &st) == 0 && S_ISDIR(st.st_mode);
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeMessageBackupManager_list(JNIEnv *env, jobject self, jobject nodes, jobject event)
{
   list_dir(env, nodes, event, NULL, NULL, "", 1);
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeMessageBackupManager_listUser(JNIEnv *env, jobject self, jobject nodes, jstring connstr, jobject event)
{
   char dom[1024], rel[4096];
   cstr(env, connstr, dom, sizeof dom);
   snprintf(rel, sizeof rel, "%s/MBX", dom);
   list_dir(env, nodes, event, dom, NULL, rel, 1);
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeMessageBackupManager_listUserFiles(JNIEnv *env, jobject self, jobject nodes, jstring connstr, jstring username, jobject event)
{
   char dom[1024], user[1024], rel[4096];
   cstr(env, connstr, dom, sizeof dom);
   cstr(env, username, user, sizeof user);
   snprintf(rel, sizeof rel, "%s/MBX/%s", dom, user);
   list_dir(env, nodes, event, dom, user, rel, 0);
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeMessageBackupManager_listFiles(JNIEnv *env, jobject self, jobject nodes, jstring connstr, jstring username, jstring folder, jobject event)
{
   char dom[1024], user[1024], rel[4096];
   cstr(env, connstr, dom, sizeof dom);
   cstr(env, username, user, sizeof user);
   rel_path(env, folder, rel, sizeof rel);
   list_dir(env, nodes, event, dom, user, rel, 0);
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeMessageBackupManager_listPublicFolders(JNIEnv *env, jobject self, jobject nodes, jstring connstr, jobject event)
{
   char dom[1024], rel[4096];
   cstr(env, connstr, dom, sizeof dom);
   snprintf(rel, sizeof rel, "%s/Public Folders", dom);
   list_dir(env, nodes, event, dom, NULL, rel, 0);
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeMessageBackupManager_listPublicFolderFiles(JNIEnv *env, jobject self, jobject nodes, jstring connstr, jstring folder, jobject event)
{
   char dom[1024], rel[4096];
   cstr(env, connstr, dom, sizeof dom);
   rel_path(env, folder, rel, sizeof rel);
   list_dir(env, nodes, event, dom, NULL, rel, 0);
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeMessageBackupManager_getSingleNode(JNIEnv *env, jobject self, jobject nodes, jstring connstr, jstring username, jstring path)
{
   char dom[1024], user[1024], rel[4096];
   cstr(env, connstr, dom, sizeof dom);
   cstr(env, username, user, sizeof user);
   rel_path(env, path, rel, sizeof rel);
   add_item(env, nodes, dom, user, rel);
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeMessageBackupManager_getSinglePublicNode(JNIEnv *env, jobject self, jobject nodes, jstring connstr, jstring path)
{
   char dom[1024], rel[4096];
   cstr(env, connstr, dom, sizeof dom);
   rel_path(env, path, rel, sizeof rel);
   add_item(env, nodes, dom, NULL, rel);
}

/* The type of a mailbox folder from its name; "" when the folder is missing. */
JNIEXPORT jstring JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeMessageBackupManager_getMailboxType(JNIEnv *env, jobject self, jstring url, jstring base)
{
   static const char *known[10][2] = {
      { "Inbox", "INBOX" }, { "Sent Items", "SENT_ITEMS" }, { "Deleted Items", "DELETED_ITEMS" },
      { "Drafts", "DRAFTS" }, { "Calendar", "CALENDAR" }, { "Contacts", "CONTACTS" },
      { "Tasks", "TASKS" }, { "Notes", "NOTES" }, { "Journal", "JOURNAL" }, { "Outbox", "OUTBOX" }
   };
   char path[4096];
   struct stat st;
   int i;
   local_path(env, url, path, sizeof path);
   if (stat(path, &st) != 0 || !S_ISDIR(st.st_mode))
      return str(env, "");
   for (i = 0; i < 10; i++)
      if (strcmp(strrchr(path, '/') + 1, known[i][0]) == 0)
         return str(env, known[i][1]);
   return str(env, "OTHERS");
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeMessageBackupManager_restoreMessage(JNIEnv *env, jobject self, jstring home, jstring url, jstring local, jobject event)
{
   char path[4096], from[4096];
   cstr(env, local, from, sizeof from);
   local_path(env, url, path, sizeof path);
   if (copy_file(from, path) != 0)
      fire_error(env, event, "cannot restore", path);
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeMessageBackupManager_restoreFolder(JNIEnv *env, jobject self, jstring home, jstring url, jobject event)
{
   char path[4096];
   local_path(env, url, path, sizeof path);
   if (mkdir(path, 0777) != 0)
      fire_error(env, event, "cannot create folder", path);
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeMessageBackupManager_saveToLocal(JNIEnv *env, jobject self, jstring url, jstring local)
{
   char path[4096], to[4096];
   cstr(env, local, to, sizeof to);
   local_path(env, url, path, sizeof path);
   copy_file(path, to);
}

JNIEXPORT jboolean JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeMessageBackupManager_pathExist(JNIEnv *env, jobject self, jstring home, jstring url)
{
   char path[4096];
   struct stat st;
   local_path(env, url, path, sizeof path);
   return stat(path, &st) == 0;
}

/* The size of the item in bytes, or -1 when it is missing. */
JNIEXPORT jint JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeMessageBackupManager_getStreamSize(JNIEnv *env, jobject self, jstring url)
{
   char path[4096];
   struct stat st;
   local_path(env, url, path, sizeof path);
   return stat(path, &st) == 0 ? (jint)st.st_size : -1;
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeMessageBackupManager_moveItem(JNIEnv *env, jobject self, jstring src, jstring dest)
{
   char from[4096], to[4096];
   local_path(env, src, from, sizeof from);
   local_path(env, dest, to, sizeof to);
   rename(from, to);
}

/* A handle to read the item through, or 0 when it cannot be opened. */
JNIEXPORT jlong JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeMessageBackupManager_openMessage(JNIEnv *env, jobject self, jstring url)
{
   char path[4096];
   local_path(env, url, path, sizeof path);
   return (jlong)(intptr_t)fopen(path, "rb");
}

/* Reads up to len bytes into data at offset; -1 at the end. */
JNIEXPORT jint JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeMessageBackupManager_readMessage(JNIEnv *env, jobject self, jlong handle, jbyteArray data, jint offset, jint len)
{
   char buf[8192];
   size_t n = fread(buf, 1, len < (jint)sizeof buf ? (size_t)len : sizeof buf, (FILE *)(intptr_t)handle);
   if (n == 0)
      return -1;
   (*env)->SetByteArrayRegion(env, data, offset, (jsize)n, (jbyte *)buf);
   return (jint)n;
}

JNIEXPORT void JNICALL Java_com_ixdaria_afc_microsoft_MSExchangeMessageBackupManager_closeMessage(JNIEnv *env, jobject self, jlong handle)
{
   fclose((FILE *)(intptr_t)handle);
}
