// Stand-in for the missing native engine PycatshooJava: only the natives the project's jobs reach.
/*
 * libPycatshooJava.so: the 91 natives of fr.zalvonex.pycatshoo.swig.JPycatshooJNI that the jobs
 * reach, and no others. Each hands its primitive and String arguments on to the static method of
 * fr.zalvonex.pycatshoo.engine.Engine named in its line (the Java wrapper arguments are dropped);
 * a Java exception thrown there reaches the caller as it is. What the engine decides where the
 * project cannot tell is written at the top of Engine.java.
 */
#include <jni.h>

#define SYM(x) Java_fr_zalvonex_pycatshoo_swig_JPycatshooJNI_##x

/* Engine, found through the loader of the class that loads this library */
static jclass engine;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *e;
	jclass c;
	if ((*vm)->GetEnv(vm, (void **) &e, JNI_VERSION_1_8) != JNI_OK) return JNI_ERR;
	c = (*e)->FindClass(e, "fr/zalvonex/pycatshoo/engine/Engine");
	if (c == NULL) return JNI_ERR;
	engine = (*e)->NewGlobalRef(e, c);
	return JNI_VERSION_1_8;
}

/*
 * A native X returning R: calls the static method N of descriptor G (kind C of CallStatic<C>Method)
 * with the arguments after P, the native's parameter list.
 */
#define RET(R, C, X, N, G, P, ...) JNIEXPORT R JNICALL SYM(X) P { \
	static jmethodID m; \
	if (m == NULL && (m = (*e)->GetStaticMethodID(e, engine, N, G)) == NULL) return (R) 0; \
	return (*e)->CallStatic##C##Method(e, engine, m, ##__VA_ARGS__); }

/* The same for a native returning void */
#define VOID(X, N, G, P, ...) JNIEXPORT void JNICALL SYM(X) P { \
	static jmethodID m; \
	if (m != NULL || (m = (*e)->GetStaticMethodID(e, engine, N, G)) != NULL) \
		(*e)->CallStaticVoidMethod(e, engine, m, ##__VA_ARGS__); }

RET(jint, Int, mbVector_1doSize, "doSize", "(J)I", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, mbVector_1doGet, "doGet", "(JI)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jint a2), a1, a2)
RET(jboolean, Boolean, trVector_1isEmpty, "isEmpty", "(J)Z", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jint, Int, trVector_1doSize, "doSize", "(J)I", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, trVector_1doGet, "doGet", "(JI)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jint a2), a1, a2)
RET(jint, Int, refVector_1doSize, "doSize", "(J)I", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, refVector_1doGet, "doGet", "(JI)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jint a2), a1, a2)
RET(jboolean, Boolean, varVector_1isEmpty, "isEmpty", "(J)Z", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jint, Int, varVector_1doSize, "doSize", "(J)I", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, varVector_1doGet, "doGet", "(JI)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jint a2), a1, a2)
RET(jboolean, Boolean, stVector_1isEmpty, "isEmpty", "(J)Z", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jint, Int, stVector_1doSize, "doSize", "(J)I", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, stVector_1doGet, "doGet", "(JI)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jint a2), a1, a2)
RET(jint, Int, autVector_1doSize, "doSize", "(J)I", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, autVector_1doGet, "doGet", "(JI)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jint a2), a1, a2)
RET(jlong, Long, cpVector_1doGet, "doGet", "(JI)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jint a2), a1, a2)
RET(jboolean, Boolean, stringVector_1isEmpty, "isEmpty", "(J)Z", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jint, Int, stringVector_1doSize, "doSize", "(J)I", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jstring, Object, stringVector_1doGet, "doGetString", "(JI)Ljava/lang/String;", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jint a2), a1, a2)
RET(jstring, Object, CNamedComp_1basename, "basename", "(J)Ljava/lang/String;", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, IMessageBox_1exportedAliases, "exportedAliases", "(J)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, IMessageBox_1importedAliases, "importedAliases", "(J)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jstring, Object, IVariable_1sValue, "sValue", "(J)Ljava/lang/String;", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jint, Int, IVariable_1valueType, "valueType", "(J)I", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, IState_1index, "index", "(J)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, IAutomaton_1states, "automatonStates", "(J)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jstring, Object, IDistLaw_1name, "lawName", "(J)Ljava/lang/String;", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jint, Int, IDistLaw_1type, "lawType", "(J)I", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jdouble, Double, IDistLaw_1delayMin, "delayMin", "(J)D", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jdouble, Double, IDistLaw_1delayMax, "delayMax", "(J)D", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jstring, Object, ITransition_1basename, "basename", "(J)Ljava/lang/String;", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jstring, Object, ITransition_1name, "name", "(J)Ljava/lang/String;", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jstring, Object, ITransition_1parentName, "parentName", "(J)Ljava/lang/String;", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, ITransition_1distLaw, "upcast", "(J)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, ITransition_1startState, "startState", "(J)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, ITransition_1targetCount, "targetCount", "(J)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jstring, Object, ITransition_1targetName, "targetName", "(JJ)Ljava/lang/String;", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jlong a2), a1, a2)
RET(jint, Int, ITransition_1targetType, "targetType", "(JJ)I", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jlong a2), a1, a2)
RET(jboolean, Boolean, ITransition_1isTargetInhibited, "isTargetInhibited", "(JJ)Z", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jlong a2), a1, a2)
RET(jdouble, Double, ITransition_1endTime, "endTime", "(J)D", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jint, Int, ITransition_1indOutState, "indOutState", "(J)I", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jstring, Object, CComponent_1basename, "basename", "(J)Ljava/lang/String;", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jstring, Object, CComponent_1name, "name", "(J)Ljava/lang/String;", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
VOID(CComponent_1deleteCmp, "deleteCmp", "(J)V", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, CComponent_1messageBoxes, "messageBoxes", "(J)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, CComponent_1variables_1_1SWIG_10, "variables", "(J)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, CComponent_1variables_1_1SWIG_11, "variables", "(JLjava/lang/String;)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jstring a2), a1, a2)
RET(jlong, Long, CComponent_1references, "references", "(J)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, CComponent_1automata, "automata", "(J)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, CComponent_1states, "states", "(J)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, CComponent_1transitions, "transitions", "(J)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jstring, Object, IBdC_1name, "name", "(J)Ljava/lang/String;", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, IBdC_1newComponent, "newComponent", "(JLjava/lang/String;Ljava/lang/String;J)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jstring a2, jstring a3, jlong a4, jobject a4w), a1, a2, a3, a4)
RET(jlong, Long, IBdC_1classes, "classes", "(J)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, IBdC_1parentClasses, "parentClasses", "(JLjava/lang/String;)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jstring a2), a1, a2)
RET(jstring, Object, IBdC_1version, "kbVersion", "(J)Ljava/lang/String;", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
VOID(delete_1CSystem, "deleteSystem", "(J)V", (JNIEnv *e, jclass k, jlong a1), a1)
VOID(CSystem_1loadParameters, "loadParameters", "(JLjava/lang/String;ZZ)V", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jstring a2, jboolean a3, jboolean a4), a1, a2, a3, a4)
VOID(CSystem_1startInteractive, "startInteractive", "(J)V", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
VOID(CSystem_1stopInteractive, "stopInteractive", "(J)V", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
VOID(CSystem_1stepForward, "stepForward", "(J)V", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
VOID(CSystem_1stepBackward, "stepBackward", "(J)V", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
VOID(CSystem_1restart, "restart", "(J)V", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jdouble, Double, CSystem_1currentTime, "currentTime", "(J)D", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, CSystem_1components, "components", "(JLjava/lang/String;Ljava/lang/String;)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jstring a2, jstring a3), a1, a2, a3)
RET(jlong, Long, CSystem_1activeTransitions, "activeTransitions", "(J)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, CSystem_1plannedTransitions, "plannedTransitions", "(J)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
VOID(CSystem_1setTransPlanning, "setTransPlanning", "(JJDJ)V", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jlong a2, jobject a3, jdouble a4, jlong a5), a1, a2, a4, a5)
VOID(CSystem_1updatePlanningInt, "updatePlanningInt", "(J)V", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, CSystem_1variables, "variables", "(JLjava/lang/String;Ljava/lang/String;)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jstring a2, jstring a3), a1, a2, a3)
RET(jlong, Long, CSystem_1states, "states", "(JLjava/lang/String;Ljava/lang/String;)J", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jstring a2, jstring a3), a1, a2, a3)
VOID(CSystem_1setAccessReplace, "setAccessReplace", "(JLjava/lang/String;Ljava/lang/String;)V", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jstring a2, jstring a3), a1, a2, a3)
RET(jint, Int, CSystem_1addSimulationExpr, "addSimulationExpr", "(JLjava/lang/String;Ljava/lang/String;)I", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jstring a2, jstring a3), a1, a2, a3)
RET(jdouble, Double, CSystem_1evalSimulationExpr, "evalSimulationExpr", "(JI)D", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jint a2), a1, a2)
RET(jboolean, Boolean, CSystem_1loadKBPython, "loadKBPython", "(Ljava/lang/String;)Z", (JNIEnv *e, jclass k, jstring a1), a1)
RET(jboolean, Boolean, CSystem_1loadKBLibrary, "loadKBLibrary", "(Ljava/lang/String;)Z", (JNIEnv *e, jclass k, jstring a1), a1)
RET(jlong, Long, CSystem_1knowledgeBase, "knowledgeBase", "(Ljava/lang/String;)J", (JNIEnv *e, jclass k, jstring a1), a1)
VOID(CSystem_1terminate, "terminate", "()V", (JNIEnv *e, jclass k))
RET(jlong, Long, new_1CSystem, "newSystem", "(Ljava/lang/String;)J", (JNIEnv *e, jclass k, jstring a1), a1)
RET(jlong, Long, ILogManager_1glLogManager, "glLogManager", "()J", (JNIEnv *e, jclass k))
VOID(ILogManager_1recordMessages, "recordMessages", "(Z)V", (JNIEnv *e, jclass k, jboolean a1), a1)
VOID(ILogManager_1clear, "clear", "(J)V", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jstring, Object, ILogManager_1UTF8Messages, "UTF8Messages", "(J)Ljava/lang/String;", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
VOID(ILogManager_1setDisplayLevel, "setDisplayLevel", "(JI)V", (JNIEnv *e, jclass k, jlong a1, jobject a1w, jint a2), a1, a2)
RET(jstring, Object, ILogManager_1version, "version", "(J)Ljava/lang/String;", (JNIEnv *e, jclass k, jlong a1, jobject a1w), a1)
RET(jlong, Long, IMessageBox_1SWIGUpcast, "upcast", "(J)J", (JNIEnv *e, jclass k, jlong a1), a1)
RET(jlong, Long, IVarBase_1SWIGUpcast, "upcast", "(J)J", (JNIEnv *e, jclass k, jlong a1), a1)
RET(jlong, Long, IReference_1SWIGUpcast, "upcast", "(J)J", (JNIEnv *e, jclass k, jlong a1), a1)
RET(jlong, Long, IVariable_1SWIGUpcast, "upcast", "(J)J", (JNIEnv *e, jclass k, jlong a1), a1)
RET(jlong, Long, IState_1SWIGUpcast, "upcast", "(J)J", (JNIEnv *e, jclass k, jlong a1), a1)
RET(jlong, Long, IAutomaton_1SWIGUpcast, "upcast", "(J)J", (JNIEnv *e, jclass k, jlong a1), a1)
