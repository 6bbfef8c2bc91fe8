/*
 * Runs one HTTP request at a time for the game, using shared static state guarded by the class
 * lock. submit and queue either start a request through launch or park it as the single pending
 * request; submit also interrupts the running task. launch picks a timeout, starts a
 * SessionCheckTask watchdog and runs the task on a new thread. run POSTs the URL's query string to
 * the part before "?" with up to three attempts, then passes an accepted body to
 * ServerResponseHandler or shows an error dialog. When the task ends, startOnce starts a
 * BackgroundWorker and release clears the slot and launches any pending request.
 */
package unnamed;

import common.GameLoader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public final class HttpTask implements Runnable {

   /**
    * Streams and connection belong to the current attempt; closeStreams closes them before each
    * retry.
    */
   private DataOutputStream output = null;
   private InputStream input = null;
   private HttpConnection connection;
   private UrlBuilder request;
   /**
    * Counter handed out by nextSequence; resetSequence sets it back to 1.
    */
   private static int sequence = 0;
   private static long timeStamp = 0L;
   /**
    * Holds the last gen value sent; nextGen replaces it with a new Integer on each call.
    */
   private static Integer genCounter = new Integer(0);
   /**
    * Once set, every later launch adds 3000 ms to its timeout.
    */
   private static boolean extendedTimeout = false;
   /**
    * The running task, or null when idle; read and replaced under the class lock.
    */
   private static HttpTask instance = null;
   /**
    * At most one waiting request; a newer one overwrites an older one that has not started.
    */
   private static UrlBuilder pendingRequest = null;
   private static SessionCheckTask watchdog = null;
   private static Object qosLock = new Object();
   /**
    * QOS text built up by appendQos and consumed by takeQos on the next run.
    */
   private static volatile String pendingQos = null;
   private static Object cookieLock = new Object();
   /**
    * The value "~" means no Cookie header is sent.
    */
   private static volatile String cookie = null;
   private int responseCode = 0;
   /**
    * Set by submit or abort; the worker thread polls it through checkAborted.
    */
   private volatile boolean interrupted = false;
   private volatile boolean timedOut = false;
   private volatile boolean failureReported = false;
   /**
    * Guards startOnce so the BackgroundWorker and release run once per task.
    */
   private volatile boolean finished = false;
   private static int gcCounter = 0;
   private Random random = new Random();
   private Object stateLock = new Object();
   private Object closeLock = new Object();
   /**
    * Long.MIN_VALUE marks that nothing has launched yet; it is reset at each thread start, so
    * elapsed in launch measures time since the previous launch.
    */
   private static long startTime = Long.MIN_VALUE;


   private HttpTask(UrlBuilder request) {
      this.request = request;
   }

   /**
    * The interrupted task throws InterruptedException at its next checkAborted, and its finally
    * block calls startOnce, whose release then launches the pending request.
    */
   public static synchronized void submit(UrlBuilder newRequest) {
      if(instance != null) {
         HttpTask current = instance;
         synchronized(current.stateLock) {
            current.interrupted = true;
         }

         pendingRequest = newRequest;
      } else {
         launch(newRequest);
      }
   }

   /**
    * The flag is set before the worker starts so a second call from run's finally or elsewhere
    * does nothing; release comes last so the next request starts after this one is marked done.
    */
   public final void startOnce() {
      if(!this.finished) {
         synchronized(this.stateLock) {
            this.finished = true;
         }

         (new BackgroundWorker(this)).start();
         release();
      }
   }

   /**
    * Example of the timeout choice: the short 18000 ms applies only when the screen is neither a
    * GameScreen2 nor a type 3 PopupView, the request is not visited, and it is not keep-alive or
    * under 600000 ms since the last launch. A keep-alive request 700000 ms after the last launch
    * gets 70000 ms, or 73000 ms with extendedTimeout.
    */
   private static synchronized void launch(UrlBuilder newRequest) {
      if(newRequest != null) {
         ItemContainer screen;
         long elapsed;
         if(startTime == Long.MIN_VALUE) {
            startTime = System.currentTimeMillis();
            elapsed = 0L;
         } else {
            elapsed = System.currentTimeMillis() - startTime;
         }

         boolean longTimeout;
         if(!((screen = GameLoader.canvas.getCurrentScreen()) instanceof GameScreen2) && (!(screen instanceof PopupView) || ((PopupView)screen).getPopupType() != 3)) {
            longTimeout = false;
         } else {
            longTimeout = true;
         }

         long timeout;
         if(!longTimeout && !newRequest.isVisited() && (!newRequest.isKeepAlive() || elapsed < 600000L)) {
            timeout = 18000L;
         } else {
            timeout = 70000L;
         }

         if(extendedTimeout) {
            timeout += 3000L;
         }

         // The pending slot is cleared here because release launches it through this method.
         instance = new HttpTask(newRequest);
         pendingRequest = null;
         ++gcCounter;
         if(gcCounter == 0) {
            gcCounter = 0;
            System.gc();
         }

         if(timeout > 0L) {
            watchdog = new SessionCheckTask(timeout);
            watchdog.start();
         }

         try {
            startTime = System.currentTimeMillis();
            (new Thread(instance)).start();
         } catch (Throwable e) {
            System.gc();
         }

      }
   }

   /**
    * Sets both flags so the worker's next checkAborted throws the "Timeout" exception; reportError
    * runs under stateLock, and failureReported stops run's catch block from showing a second
    * dialog.
    */
   protected final void abort() {
      synchronized(this.stateLock) {
         this.timedOut = true;
         this.interrupted = true;
         this.reportError();
      }
   }

   /**
    * Holds the class lock, so submit and queue cannot see a cleared instance while a pending
    * request is being launched.
    */
   private static synchronized void release() {
      if(watchdog != null) {
         watchdog.cancel();
         watchdog = null;
      }

      instance = null;
      if(pendingRequest != null) {
         launch(pendingRequest);
      }

   }

   /**
    * A random rnd value from 1000 to 9999 is appended to the URL. Headers are scanned until a null
    * key: content-length sets how much to read and newbaseurl updates the server URL. The body is
    * read in chunks of at most 1024 bytes until that length or end of stream; for length 2500 the
    * reads are 1024, 1024 and 452.
    */
   private synchronized byte[] fetch(String url) throws Exception {
      String fullUrl = url + ("?rnd=" + (this.random.nextInt(9000) + 1000));
      this.responseCode = 0;
      this.connection = null;
      byte[] result = new byte[0];
      this.connection = this.openConnection(fullUrl);
      this.checkAborted();
      if(this.connection != null) {
         this.input = this.openInput();
         this.checkAborted();
         if(this.input != null) {
            int length = -1;

            for(int index = 0; this.connection.getHeaderFieldKey(index) != null; ++index) {
               this.checkAborted();
               String key = this.connection.getHeaderFieldKey(index);
               if(key.toLowerCase().equals("content-length")) {
                  length = Integer.parseInt(this.connection.getHeaderField(index));
               } else if(key.toLowerCase().equals("newbaseurl")) {
                  GameServerClient.setServerUrl(this.connection.getHeaderField(index));
               }
            }

            if(length < 0) {
               length = AppConfig.getTimeoutMillis();
            }

            this.checkAborted();
            // An empty result makes run count the attempt as failed and retry.
            if(length <= 0) {
               return new byte[0];
            }

            int total = 0;
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            byte[] chunk = new byte[Math.min(length, 1024)];

            while(total != length) {
               int read;
               if((read = this.input.read(chunk, 0, Math.min(chunk.length, length - total))) == -1) {
                  break;
               }

               received.write(chunk, 0, read);
               total += read;
            }

            this.checkAborted();
            result = received.toByteArray();
         }
      }

      this.checkAborted();
      return result;
   }

   private synchronized InputStream openInput() throws IOException {
      this.input = ((InputConnection)this.connection).openInputStream();
      return this.input;
   }

   /**
    * Spaces are encoded, then the request is set to POST with caching off. The stored cookie is
    * sent unless it is "~". The body is written and the status read before the connection is
    * returned.
    */
   private synchronized HttpConnection openConnection(String url) throws Exception {
      url = encodeSpaces(url);
      this.connection = (HttpConnection)Connector.open(url);
      this.connection.setRequestProperty("Cache-Control", "no-cache, must-revalidate");
      this.connection.setRequestMethod("POST");
      HttpConnection opened = this.connection;
      this.checkAborted();
      if(opened != null) {
         if("~".equals(cookie)) {
            this.writePostBody();
         } else {
            opened.setRequestProperty("Cookie", cookie);
            this.writePostBody();
         }
      }

      return opened;
   }

   /**
    * Only a URL with "?" past its first character gets a body. Without one, responseCode keeps the
    * 0 set in fetch, which run treats as a bad status.
    */
   private void writePostBody() throws Exception {
      String url;
      if((url = this.request.getUrl()).indexOf("?") > 0) {
         this.output = null;
         this.responseCode = -1;
         this.connection.setRequestProperty("Accept", "application/json, */*");
         this.output = ((OutputConnection)this.connection).openDataOutputStream();
         this.checkAborted();
         // The query text after "?" becomes the POST body, encoded with the platform default
         // charset.
         byte[] body = url.substring(url.indexOf("?") + 1).getBytes();

         for(int index = 0; index < body.length; ++index) {
            this.output.writeByte(body[index]);
         }

         this.checkAborted();
         // Reading the status completes the request; the result feeds run's accept test.
         this.responseCode = this.connection.getResponseCode();
         this.checkAborted();
         this.checkAborted();
      }
   }

   /**
    * The read and clear happen together under qosLock, so each queued QOS value is sent once; the
    * result is "" when none is pending.
    */
   private static String takeQos() {
      String qos;
      synchronized(qosLock) {
         qos = pendingQos;
         pendingQos = null;
      }

      if(qos == null) {
         qos = "";
      }

      return qos;
   }

   public final void run() {
      // The gen parameter is added once per task, before any retry.
      this.request.appendParam("gen=" + nextGen());
      String qosParam;
      if(pendingQos != null && pendingQos.length() > 0) {
         qosParam = "&QOS=" + takeQos();
      } else {
         qosParam = "";
      }

      // qosParam is never null here, so the URL gains "&QOS=..." only when QOS text was pending.
      if(qosParam != null) {
         this.request.setUrl(this.request.getUrl() + qosParam);
      }

      try {
         byte[] data = new byte[0];
         String body = null;
         int attempt = 0;
         this.responseCode = -1;
         boolean accepted = false;
         this.checkAborted();

         // up to three attempts; each retry is tagged with an r= parameter
         while(!this.checkAborted() && attempt <= 2 && !accepted) {
            try {
               // Attempt 1 adds r=1; attempt 2 removes r=1 and adds r=2, so each retry carries one
               // r= tag. Streams from the failed attempt are closed first.
               if(attempt > 0) {
                  if(attempt > 1) {
                     this.request.removeParam("r=" + (attempt - 1));
                  }

                  this.request.appendParam("r=" + attempt);
                  this.closeStreams();
               }

               // The query is stripped here because writePostBody sends it as the POST body.
               if(this.request.getUrl().indexOf("?") > 0) {
                  data = this.fetch(this.request.getUrl().substring(0, this.request.getUrl().indexOf("?")));
               } else {
                  data = this.fetch(this.request.getUrl());
               }

               this.checkAborted();
               if(this.connection != null && data != null && data.length > 0) {
                  this.checkAborted();
                  // Only the text before "[CDATA[" is checked for error markers, so words inside
                  // the CDATA payload do not trigger a retry.
                  int cdataStart = (body = new String(data, "UTF-8")).indexOf("[CDATA[");
                  // For plain responses the decoded body is used from here on; encrypted responses
                  // keep the raw bytes.
                  if(!this.request.isEncrypted()) {
                     data = null;
                  }
                  String text;
                  if(this.request.isEncrypted()) {
                     text = "[binary data]";
                  } else {
                     String head;
                     if(cdataStart > -1) {
                        head = body.substring(0, cdataStart);
                     } else {
                        head = body;
                     }

                     text = head.toLowerCase();
                  }

                  // retry on a bad status code or an error/markup page
                  if(!this.checkAborted() && (this.responseCode != 100 && (this.responseCode < 200 || this.responseCode > 299) || text.indexOf("error") > -1 && (text.indexOf("707") > -1 || text.indexOf("\"error\":103") > -1) || text.indexOf("html") > -1 || text.indexOf("wml") > -1)) {
                     ++attempt;
                  } else {
                     accepted = true;
                  }
               } else {
                  ++attempt;
               }
            } catch (IOException e) {
               ++attempt;
               if(e instanceof ConnectionNotFoundException || attempt > 2) {
                  throw e;
               }
            } catch (ClassCastException e) {
               ++attempt;
               if(attempt > 2) {
                  throw e;
               }
            }
         }

         // Reached with accepted false after three failed attempts, which leads to the error
         // dialog showing the last status code.
         if(!this.checkAborted() && attempt <= 2 && body != null && body.length() > 0 && accepted) {
            ServerResponseHandler handler;
            (handler = new ServerResponseHandler()).setRequestType(this.request.getType());
            if(this.request.isEncrypted()) {
               handler.setData(data);
            } else {
               handler.setRequestUrl(body);
            }

            handler.setListener(this.request.getSession());
            this.checkAborted();
            handler.processResponse();
         } else {
            GameScene.updateOverlay();
            String message = Strings.get(Strings.CONNECTION_ERROR) + this.responseCode;
            if(GameServerClient.isEnabled()) {
               GameScene scene;
               (scene = GameLoader.screenStack.getCurrent()).handleNetworkError();
            }

            DialogScreen2 dialog;
            (dialog = new DialogScreen2(GameLoader.canvas.getCurrentScreen(), Strings.get(Strings.ERROR_TITLE), message)).getOkButton().setText(Strings.get(Strings.OK_LABEL));
            dialog.getOkButton().setActionCode(28);
            dialog.getCancelButton().setText("");
            dialog.getCancelButton().setVisible(false);
            GameLoader.canvas.setScreen(dialog);
         }
      } catch (InterruptedException e) {
         ;
      } catch (Throwable e) {
         if(this.timedOut) {
            synchronized(this.stateLock) {
               if(!this.failureReported) {
                  this.reportError();
               }
            }
         } else {
            GameScene.updateOverlay();
            DialogScreen notice;
            (notice = new DialogScreen(GameLoader.canvas.getCurrentScreen(), Strings.get(Strings.CONNECTION_ERROR) + "9")).getOptionList().setActionCode(7);
            GameLoader.canvas.setScreen(notice);
         }
      } finally {
         if(!this.finished) {
            this.startOnce();
         }

      }

   }

   /**
    * Takes name/value pairs; a null or odd-length array leaves the URL unchanged. Examples: "a"
    * with {"y","2"} gives "a?y=2", "a?" gives "a?y=2", and "a?x=1" gives "a?x=1&y=2".
    */
   public static String appendParams(String url, String[] params) {
      StringBuffer result = new StringBuffer(url);
      if(params != null && params.length % 2 == 0) {
         boolean first = true;
         int index;
         if((index = url.indexOf(63)) < 0) {
            result.append('?');
         } else if(index > 0 && index != url.length() - 1) {
            first = false;
         }

         for(int param = 0; param < params.length; param += 2) {
            if(!first) {
               result.append('&');
            } else {
               first = false;
            }

            result.append(params[param]);
            result.append('=');
            result.append(params[param + 1]);
         }
      }

      return result.toString();
   }

   /**
    * Each resource is closed on its own with errors ignored; a field is nulled only after a
    * successful close.
    */
   public final void closeStreams() {
      synchronized(this.closeLock) {
         if(this.output != null) {
            try {
               this.output.close();
               this.output = null;
            } catch (Exception e) {
               ;
            }
         }

         if(this.input != null) {
            try {
               this.input.close();
               this.input = null;
            } catch (Exception e) {
               ;
            }
         }

         if(this.connection != null) {
            try {
               this.connection.close();
               this.connection = null;
            } catch (Exception e) {
               ;
            }
         }

      }
   }

   /**
    * Only the space character is replaced with %20; every other character is copied unchanged.
    */
   private static synchronized String encodeSpaces(String url) {
      StringBuffer buffer = new StringBuffer();

      for(int index = 0; index < url.length(); ++index) {
         if(url.charAt(index) == 32) {
            buffer.append("%20");
         } else {
            buffer.append(url.charAt(index));
         }
      }

      return buffer.toString();
   }

   // throws once the task has timed out or been interrupted
   private boolean checkAborted() throws Exception {
      // timedOut is tested first, so an abort takes the Exception path to run's Throwable handler
      // rather than the silent InterruptedException path. Otherwise it returns false, so the loop
      // test goes on only when neither flag is set.
      if(this.timedOut) {
         throw new Exception("Timeout");
      } else if(this.interrupted) {
         throw new InterruptedException("Interrupted");
      } else {
         return this.timedOut || this.interrupted;
      }
   }

   /**
    * failureReported is set before the dialog is shown. The dialog's action 30 is bound to this
    * task.
    */
   private void reportError() {
      GameScene.updateOverlay();
      this.failureReported = true;
      DialogScreen notice;
      (notice = new DialogScreen(GameLoader.canvas.getCurrentScreen(), Strings.get(Strings.TIMEOUT_MESSAGE))).getOptionList().setAction(30, this);
      GameLoader.canvas.setScreen(notice);
   }

   /**
    * Unlike submit, this lets the running task finish, and the new request starts from release.
    */
   public static synchronized void queue(UrlBuilder newRequest) {
      if(instance != null) {
         pendingRequest = newRequest;
      } else {
         launch(newRequest);
      }
   }

   public static HttpTask getInstance() {
      return instance;
   }

   /**
    * The value is replaced only when it differs; setting "~" stops the Cookie header.
    */
   public static void setCookie(String newCookie) {
      synchronized(cookieLock) {
         if(!newCookie.equals(cookie)) {
            if(cookie != null) {
               cookie.equals("~");
            }

            cookie = newCookie;
         }

      }
   }

   /**
    * Values go 1 up to 99998, then wrap to 0 when the next value would be 99999.
    */
   private static int nextGen() {
      int next;
      synchronized(genCounter) {
         if((next = genCounter.intValue() + 1) == 99999) {
            next = 0;
         }

         genCounter = new Integer(next);
      }

      return next;
   }

   static HttpTask peekInstance() {
      return instance;
   }

   /**
    * Turns on the 3000 ms extension for every later launch and returns true.
    */
   static boolean enableExtendedTimeout(boolean enable) {
      extendedTimeout = true;
      return true;
   }

   static Object getQosLock() {
      return qosLock;
   }

   static long getTimeStamp() {
      return timeStamp;
   }

   static long setTimeStamp(long value) {
      return timeStamp = value;
   }

   /**
    * Sets the counter to 1 and returns 1.
    */
   static int resetSequence(int value) {
      sequence = 1;
      return 1;
   }

   /**
    * Returns the current value, then increments it.
    */
   static int nextSequence() {
      return sequence++;
   }

   static int getSequence() {
      return sequence;
   }

   /**
    * Concatenates onto any QOS text not yet consumed by takeQos.
    */
   static void appendQos(String qos) {
      if(pendingQos == null) {
         pendingQos = qos;
      } else {
         pendingQos += qos;
      }
   }

}
