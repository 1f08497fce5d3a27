/*
 * Declares the Java entry points of a JNI binding to a native simulation library: vectors with
 * IMessageBox, ITransition, IReference, IVariable, IState, IAutomaton, CComponent and String
 * elements, plus calls on CNamedComp, IMessageBox, IVariable, IState, IAutomaton, IDistLaw,
 * ITransition, CComponent, IBdC, CSystem and ILogManager objects. Each instance-level function
 * takes the native object's address as a long, then the matching Java proxy, then its own
 * arguments. Object results come back as raw native addresses for the caller to wrap. Functions
 * ending in __SWIG_n are overloads of one native name, and the SWIGUpcast functions convert an
 * address to its base-type address. The class has no fields, so every call goes straight to native
 * code.
 */
package fr.zalvonex.pycatshoo.swig;

/**
 * Every member is a static native method with no Java body. JNI finds each one by its fully
 * qualified class and method name, so renaming the package, the class or any method breaks the
 * link to the native library. No static initializer here loads that library, so a call made before
 * it has been loaded throws UnsatisfiedLinkError.
 */
public class JPycatshooJNI {

	/**
	 * Each element type has the same set of vector entry points. __SWIG_0 builds an empty vector.
	 * __SWIG_1 copies the vector at the given address. __SWIG_2 builds a vector holding jarg1
	 * copies of one element. Each returns the address of the new native vector.
	 */
	public final static native long new_mbVector__SWIG_0();

	/**
	 * The proxy passed after each address is the SWIG guard against premature garbage collection.
	 * It keeps the Java object reachable, so its native memory is not released while the call
	 * runs. Passing a different proxy than the one owning jarg1 defeats that guard.
	 */
	public final static native long new_mbVector__SWIG_1(long jarg1, mbVector jarg1_);

	/**
	 * capacity and reserve carry sizes as long, wide enough for the native unsigned size type.
	 * doSize and every index argument use int, which matches Java list indices, so a vector larger
	 * than Integer.MAX_VALUE cannot be indexed from this side.
	 */
	public final static native long mbVector_capacity(long jarg1, mbVector jarg1_);

	public final static native void mbVector_reserve(long jarg1, mbVector jarg1_, long jarg2);

	public final static native boolean mbVector_isEmpty(long jarg1, mbVector jarg1_);

	public final static native void mbVector_clear(long jarg1, mbVector jarg1_);

	public final static native long new_mbVector__SWIG_2(int jarg1, long jarg2, IMessageBox jarg2_);

	public final static native int mbVector_doSize(long jarg1, mbVector jarg1_);

	/**
	 * doAdd__SWIG_0 appends at the end. doAdd__SWIG_1 inserts before index jarg2, shifting later
	 * elements up. On a vector of size 3, index 3 appends, while index 4 or a negative index is
	 * out of range and raises an exception instead of inserting.
	 */
	public final static native void mbVector_doAdd__SWIG_0(long jarg1, mbVector jarg1_, long jarg2,
			IMessageBox jarg2_);

	public final static native void mbVector_doAdd__SWIG_1(long jarg1, mbVector jarg1_, int jarg2, long jarg3,
			IMessageBox jarg3_);

	/**
	 * doRemove returns the address of the element it took out, shifting later elements down. doGet
	 * returns the address at the index. doSet stores the new element and returns the address
	 * previously there. An index outside 0 to size-1 raises an exception rather than reading past
	 * the end.
	 */
	public final static native long mbVector_doRemove(long jarg1, mbVector jarg1_, int jarg2);

	public final static native long mbVector_doGet(long jarg1, mbVector jarg1_, int jarg2);

	public final static native long mbVector_doSet(long jarg1, mbVector jarg1_, int jarg2, long jarg3,
			IMessageBox jarg3_);

	/**
	 * doRemoveRange removes indices from jarg2 up to, but not including, jarg3. On a vector of
	 * five, arguments 1 and 3 remove the second and third elements and leave three. Equal bounds
	 * remove nothing, and bounds outside 0 to size, or reversed, raise an exception.
	 */
	public final static native void mbVector_doRemoveRange(long jarg1, mbVector jarg1_, int jarg2, int jarg3);

	/**
	 * Same vector entry points as above, with ITransition elements, so the index and range rules
	 * described there apply unchanged.
	 */
	public final static native long new_trVector__SWIG_0();

	public final static native long new_trVector__SWIG_1(long jarg1, trVector jarg1_);

	public final static native long trVector_capacity(long jarg1, trVector jarg1_);

	public final static native void trVector_reserve(long jarg1, trVector jarg1_, long jarg2);

	public final static native boolean trVector_isEmpty(long jarg1, trVector jarg1_);

	public final static native void trVector_clear(long jarg1, trVector jarg1_);

	public final static native long new_trVector__SWIG_2(int jarg1, long jarg2, ITransition jarg2_);

	public final static native int trVector_doSize(long jarg1, trVector jarg1_);

	public final static native void trVector_doAdd__SWIG_0(long jarg1, trVector jarg1_, long jarg2, ITransition jarg2_);

	public final static native void trVector_doAdd__SWIG_1(long jarg1, trVector jarg1_, int jarg2, long jarg3,
			ITransition jarg3_);

	public final static native long trVector_doRemove(long jarg1, trVector jarg1_, int jarg2);

	public final static native long trVector_doGet(long jarg1, trVector jarg1_, int jarg2);

	public final static native long trVector_doSet(long jarg1, trVector jarg1_, int jarg2, long jarg3,
			ITransition jarg3_);

	public final static native void trVector_doRemoveRange(long jarg1, trVector jarg1_, int jarg2, int jarg3);

	/**
	 * Same vector entry points, with IReference elements.
	 */
	public final static native long new_refVector__SWIG_0();

	public final static native long new_refVector__SWIG_1(long jarg1, refVector jarg1_);

	public final static native long refVector_capacity(long jarg1, refVector jarg1_);

	public final static native void refVector_reserve(long jarg1, refVector jarg1_, long jarg2);

	public final static native boolean refVector_isEmpty(long jarg1, refVector jarg1_);

	public final static native void refVector_clear(long jarg1, refVector jarg1_);

	public final static native long new_refVector__SWIG_2(int jarg1, long jarg2, IReference jarg2_);

	public final static native int refVector_doSize(long jarg1, refVector jarg1_);

	public final static native void refVector_doAdd__SWIG_0(long jarg1, refVector jarg1_, long jarg2, IReference jarg2_);

	public final static native void refVector_doAdd__SWIG_1(long jarg1, refVector jarg1_, int jarg2, long jarg3,
										   IReference jarg3_);

	public final static native long refVector_doRemove(long jarg1, refVector jarg1_, int jarg2);

	public final static native long refVector_doGet(long jarg1, refVector jarg1_, int jarg2);

	public final static native long refVector_doSet(long jarg1, refVector jarg1_, int jarg2, long jarg3,
							    IReference jarg3_);

	public final static native void refVector_doRemoveRange(long jarg1, refVector jarg1_, int jarg2, int jarg3);

	/**
	 * Same vector entry points, with IVariable elements.
	 */
	public final static native long new_varVector__SWIG_0();

	public final static native long new_varVector__SWIG_1(long jarg1, varVector jarg1_);

	public final static native long varVector_capacity(long jarg1, varVector jarg1_);

	public final static native void varVector_reserve(long jarg1, varVector jarg1_, long jarg2);

	public final static native boolean varVector_isEmpty(long jarg1, varVector jarg1_);

	public final static native void varVector_clear(long jarg1, varVector jarg1_);

	public final static native long new_varVector__SWIG_2(int jarg1, long jarg2, IVariable jarg2_);

	public final static native int varVector_doSize(long jarg1, varVector jarg1_);

	public final static native void varVector_doAdd__SWIG_0(long jarg1, varVector jarg1_, long jarg2, IVariable jarg2_);

	public final static native void varVector_doAdd__SWIG_1(long jarg1, varVector jarg1_, int jarg2, long jarg3,
										   IVariable jarg3_);

	public final static native long varVector_doRemove(long jarg1, varVector jarg1_, int jarg2);

	public final static native long varVector_doGet(long jarg1, varVector jarg1_, int jarg2);

	public final static native long varVector_doSet(long jarg1, varVector jarg1_, int jarg2, long jarg3,
							    IVariable jarg3_);

	public final static native void varVector_doRemoveRange(long jarg1, varVector jarg1_, int jarg2, int jarg3);

	/**
	 * Same vector entry points, with IState elements.
	 */
	public final static native long new_stVector__SWIG_0();

	public final static native long new_stVector__SWIG_1(long jarg1, stVector jarg1_);

	public final static native long stVector_capacity(long jarg1, stVector jarg1_);

	public final static native void stVector_reserve(long jarg1, stVector jarg1_, long jarg2);

	public final static native boolean stVector_isEmpty(long jarg1, stVector jarg1_);

	public final static native void stVector_clear(long jarg1, stVector jarg1_);

	public final static native long new_stVector__SWIG_2(int jarg1, long jarg2, IState jarg2_);

	public final static native int stVector_doSize(long jarg1, stVector jarg1_);

	public final static native void stVector_doAdd__SWIG_0(long jarg1, stVector jarg1_, long jarg2, IState jarg2_);

	public final static native void stVector_doAdd__SWIG_1(long jarg1, stVector jarg1_, int jarg2, long jarg3,
										  IState jarg3_);

	public final static native long stVector_doRemove(long jarg1, stVector jarg1_, int jarg2);

	public final static native long stVector_doGet(long jarg1, stVector jarg1_, int jarg2);

	public final static native long stVector_doSet(long jarg1, stVector jarg1_, int jarg2, long jarg3,
							   IState jarg3_);

	public final static native void stVector_doRemoveRange(long jarg1, stVector jarg1_, int jarg2, int jarg3);

	/**
	 * Same vector entry points, with IAutomaton elements.
	 */
	public final static native long new_autVector__SWIG_0();

	public final static native long new_autVector__SWIG_1(long jarg1, autVector jarg1_);

	public final static native long autVector_capacity(long jarg1, autVector jarg1_);

	public final static native void autVector_reserve(long jarg1, autVector jarg1_, long jarg2);

	public final static native boolean autVector_isEmpty(long jarg1, autVector jarg1_);

	public final static native void autVector_clear(long jarg1, autVector jarg1_);

	public final static native long new_autVector__SWIG_2(int jarg1, long jarg2, IAutomaton jarg2_);

	public final static native int autVector_doSize(long jarg1, autVector jarg1_);

	public final static native void autVector_doAdd__SWIG_0(long jarg1, autVector jarg1_, long jarg2,
									       IAutomaton jarg2_);

	public final static native void autVector_doAdd__SWIG_1(long jarg1, autVector jarg1_, int jarg2, long jarg3,
										   IAutomaton jarg3_);

	public final static native long autVector_doRemove(long jarg1, autVector jarg1_, int jarg2);

	public final static native long autVector_doGet(long jarg1, autVector jarg1_, int jarg2);

	public final static native long autVector_doSet(long jarg1, autVector jarg1_, int jarg2, long jarg3,
							    IAutomaton jarg3_);

	public final static native void autVector_doRemoveRange(long jarg1, autVector jarg1_, int jarg2, int jarg3);

	/**
	 * Same vector entry points, with CComponent elements.
	 */
	public final static native long new_cpVector__SWIG_0();

	public final static native long new_cpVector__SWIG_1(long jarg1, cpVector jarg1_);

	public final static native long cpVector_capacity(long jarg1, cpVector jarg1_);

	public final static native void cpVector_reserve(long jarg1, cpVector jarg1_, long jarg2);

	public final static native boolean cpVector_isEmpty(long jarg1, cpVector jarg1_);

	public final static native void cpVector_clear(long jarg1, cpVector jarg1_);

	public final static native long new_cpVector__SWIG_2(int jarg1, long jarg2, CComponent jarg2_);

	public final static native int cpVector_doSize(long jarg1, cpVector jarg1_);

	public final static native void cpVector_doAdd__SWIG_0(long jarg1, cpVector jarg1_, long jarg2,
									       CComponent jarg2_);

	public final static native void cpVector_doAdd__SWIG_1(long jarg1, cpVector jarg1_, int jarg2, long jarg3,
										   CComponent jarg3_);

	public final static native long cpVector_doRemove(long jarg1, cpVector jarg1_, int jarg2);

	public final static native long cpVector_doGet(long jarg1, cpVector jarg1_, int jarg2);

	public final static native long cpVector_doSet(long jarg1, cpVector jarg1_, int jarg2, long jarg3,
							    CComponent jarg3_);

	public final static native void cpVector_doRemoveRange(long jarg1, cpVector jarg1_, int jarg2, int jarg3);

	/**
	 * stringVector differs from the other vectors: elements cross as Java Strings rather than as
	 * an address and proxy pair. __SWIG_2, both doAdd overloads and doSet take a String, and
	 * doGet, doSet and doRemove return one, converted between native and Java strings on every
	 * call.
	 */
	public final static native long new_stringVector__SWIG_0();

	public final static native long new_stringVector__SWIG_1(long jarg1, stringVector jarg1_);

	public final static native long stringVector_capacity(long jarg1, stringVector jarg1_);

	public final static native void stringVector_reserve(long jarg1, stringVector jarg1_, long jarg2);

	public final static native boolean stringVector_isEmpty(long jarg1, stringVector jarg1_);

	public final static native void stringVector_clear(long jarg1, stringVector jarg1_);

	public final static native long new_stringVector__SWIG_2(int jarg1, String jarg2);

	public final static native int stringVector_doSize(long jarg1, stringVector jarg1_);

	public final static native void stringVector_doAdd__SWIG_0(long jarg1, stringVector jarg1_, String jarg2);

	public final static native void stringVector_doAdd__SWIG_1(long jarg1, stringVector jarg1_, int jarg2,
										  String jarg3);

	public final static native String stringVector_doRemove(long jarg1, stringVector jarg1_, int jarg2);

	public final static native String stringVector_doGet(long jarg1, stringVector jarg1_, int jarg2);

	public final static native String stringVector_doSet(long jarg1, stringVector jarg1_, int jarg2,
							    String jarg3);

	public final static native void stringVector_doRemoveRange(long jarg1, stringVector jarg1_, int jarg2,
											 int jarg3);

	/**
	 * From here on, accessors take the receiver's address and proxy. String results arrive as Java
	 * strings, numeric results as copied primitive values, and long results as addresses of native
	 * objects or containers that the caller must wrap before use.
	 */
	public final static native String CNamedComp_basename(long jarg1, CNamedComp jarg1_);

	public final static native String CNamedComp_name(long jarg1, CNamedComp jarg1_);

	public final static native long IMessageBox_exportedAliases(long jarg1, IMessageBox jarg1_);

	/**
	 * exportedVariable and importedReferences each add one String argument after the receiver and
	 * return a native address. exportedAliases and importedAliases take only the receiver.
	 */
	public final static native long IMessageBox_exportedVariable(long jarg1, IMessageBox jarg1_, String jarg2);

	public final static native long IMessageBox_importedAliases(long jarg1, IMessageBox jarg1_);

	public final static native long IMessageBox_importedReferences(long jarg1, IMessageBox jarg1_, String jarg2);

	public final static native String IVariable_sValue(long jarg1, IVariable jarg1_);

	/**
	 * variableType and valueType return plain int codes whose meaning is set on the native side.
	 * Their values should be compared against the native definitions, not assumed here.
	 */
	public final static native int IVariable_variableType(long jarg1, IVariable jarg1_);

	public final static native int IVariable_valueType(long jarg1, IVariable jarg1_);

	public final static native long IState_index(long jarg1, IState jarg1_);

	public final static native long IAutomaton_states(long jarg1, IAutomaton jarg1_);

	public final static native String IDistLaw_name(long jarg1, IDistLaw jarg1_);

	public final static native int IDistLaw_type(long jarg1, IDistLaw jarg1_);

	/**
	 * delayMin and delayMax return doubles copied out of the native law; the two calls are
	 * independent, and neither changes the law.
	 */
	public final static native double IDistLaw_delayMin(long jarg1, IDistLaw jarg1_);

	public final static native double IDistLaw_delayMax(long jarg1, IDistLaw jarg1_);

	public final static native String ITransition_basename(long jarg1, ITransition jarg1_);

	public final static native String ITransition_name(long jarg1, ITransition jarg1_);

	public final static native String ITransition_parentName(long jarg1, ITransition jarg1_);

	/**
	 * distLaw and startState return addresses of native objects linked to the transition, not
	 * copies. The caller wraps them, and each call yields a fresh address value rather than a
	 * cached proxy.
	 */
	public final static native long ITransition_distLaw(long jarg1, ITransition jarg1_);

	public final static native long ITransition_startState(long jarg1, ITransition jarg1_);

	/**
	 * targetCount returns a long, and targetName, targetType and isTargetInhibited each take a
	 * target position as a long of the same width. A loop can therefore run from zero up to the
	 * count without narrowing to int.
	 */
	public final static native long ITransition_targetCount(long jarg1, ITransition jarg1_);

	public final static native String ITransition_targetName(long jarg1, ITransition jarg1_, long jarg2);

	public final static native int ITransition_targetType(long jarg1, ITransition jarg1_, long jarg2);

	public final static native boolean ITransition_isTargetInhibited(long jarg1, ITransition jarg1_, long jarg2);

	/**
	 * startTime and endTime return doubles, and indOutState returns an int, each read from the
	 * native transition at call time.
	 */
	public final static native double ITransition_startTime(long jarg1, ITransition jarg1_);

	public final static native double ITransition_endTime(long jarg1, ITransition jarg1_);

	public final static native int ITransition_indOutState(long jarg1, ITransition jarg1_);

	public final static native String CComponent_basename(long jarg1, CComponent jarg1_);

	public final static native String CComponent_name(long jarg1, CComponent jarg1_);

	public final static native void CComponent_deleteCmp(long jarg1, CComponent jarg1_);

	public final static native long CComponent_messageBoxes(long jarg1, CComponent jarg1_);

	/**
	 * Both overloads of variables return a native container address. __SWIG_0 takes only the
	 * component, and __SWIG_1 adds one String argument.
	 */
	public final static native long CComponent_variables__SWIG_0(long jarg1, CComponent jarg1_);

	public final static native long CComponent_variables__SWIG_1(long jarg1, CComponent jarg1_, String jarg2);

	public final static native long CComponent_references(long jarg1, CComponent jarg1_);

	public final static native long CComponent_automata(long jarg1, CComponent jarg1_);

	public final static native long CComponent_states(long jarg1, CComponent jarg1_);

	public final static native long CComponent_transitions(long jarg1, CComponent jarg1_);

	public final static native String IBdC_name(long jarg1, IBdC jarg1_);

	public final static native String IBdC_basename(long jarg1, IBdC jarg1_);

	/**
	 * newComponent takes two Strings, then a CSystem address with its proxy, and returns the
	 * address of the component created on the native side.
	 */
	public final static native long IBdC_newComponent(long jarg1, IBdC jarg1_, String jarg2, String jarg3,
							  long jarg4, CSystem jarg4_);

	public final static native long IBdC_classes(long jarg1, IBdC jarg1_);

	/**
	 * parentClasses takes one String after the receiver, while classes takes none. Both return a
	 * native container address.
	 */
	public final static native long IBdC_parentClasses(long jarg1, IBdC jarg1_, String jarg2);

	public final static native String IBdC_version(long jarg1, IBdC jarg1_);

	/**
	 * delete_CSystem takes only an address, with no proxy, unlike the instance functions. It is
	 * the destructor path, so the address must not be passed to any other call afterwards.
	 */
	public final static native void delete_CSystem(long jarg1);

	public final static native void CSystem_deleteSys(long jarg1, CSystem jarg1_);

	/**
	 * loadParameters passes one String and two booleans, in that order, to the native system and
	 * returns nothing, so any failure has to surface through native error handling.
	 */
	public final static native void CSystem_loadParameters(long jarg1, CSystem jarg1_, String jarg2,
							       boolean jarg3, boolean jarg4);

	/**
	 * The two newComponent overloads differ only by a third String argument. Both return the new
	 * component's address.
	 */
	public final static native long CSystem_newComponent__SWIG_0(long jarg1, CSystem jarg1_, String jarg2,
							       String jarg3, String jarg4);

	public final static native long CSystem_newComponent__SWIG_1(long jarg1, CSystem jarg1_, String jarg2,
							       String jarg3);

	/**
	 * startInteractive, stopInteractive, stepForward, stepBackward and restart take no argument
	 * beyond the receiver and return nothing. Their effect can only be observed through later
	 * calls such as currentTime, activeTransitions or plannedTransitions.
	 */
	public final static native void CSystem_startInteractive(long jarg1, CSystem jarg1_);

	public final static native void CSystem_stopInteractive(long jarg1, CSystem jarg1_);

	public final static native void CSystem_stepForward(long jarg1, CSystem jarg1_);

	public final static native void CSystem_stepBackward(long jarg1, CSystem jarg1_);

	public final static native void CSystem_restart(long jarg1, CSystem jarg1_);

	public final static native double CSystem_currentTime(long jarg1, CSystem jarg1_);

	/**
	 * components, variables, states, automatons and references each take two String arguments
	 * after the receiver and return the address of a native container.
	 */
	public final static native long CSystem_components(long jarg1, CSystem jarg1_, String jarg2, String jarg3);

	public final static native long CSystem_activeTransitions(long jarg1, CSystem jarg1_);

	public final static native long CSystem_plannedTransitions(long jarg1, CSystem jarg1_);

	/**
	 * Unlike the other signatures, the transition's address jarg2 and its proxy jarg3 are numbered
	 * consecutively, followed by a double and another long. The argument order must match the
	 * native side exactly, since JNI checks only the types.
	 */
	public final static native void CSystem_setTransPlanning(long jarg1, CSystem jarg1_, long jarg2,
								  ITransition jarg3, double jarg4, long jarg5);

	public final static native void CSystem_updatePlanningInt(long jarg1, CSystem jarg1_);

	public final static native long CSystem_variables(long jarg1, CSystem jarg1_, String jarg2, String jarg3);

	public final static native long CSystem_states(long jarg1, CSystem jarg1_, String jarg2, String jarg3);

	public final static native long CSystem_automatons(long jarg1, CSystem jarg1_, String jarg2, String jarg3);

	public final static native long CSystem_references(long jarg1, CSystem jarg1_, String jarg2, String jarg3);

	public final static native void CSystem_setAccessReplace(long jarg1, CSystem jarg1_, String jarg2,
							       String jarg3);

	/**
	 * addSimulationExpr takes two Strings and returns an int. verifyForProcessing and
	 * evalSimulationExpr each take a single int after the receiver, returning a boolean and a
	 * double respectively.
	 */
	public final static native int CSystem_addSimulationExpr(long jarg1, CSystem jarg1_, String jarg2,
								 String jarg3);

	public final static native boolean CSystem_verifyForProcessing(long jarg1, CSystem jarg1_, int jarg2);

	public final static native double CSystem_evalSimulationExpr(long jarg1, CSystem jarg1_, int jarg2);

	/**
	 * These CSystem functions have no receiver argument, so they act on static native members.
	 * loadKBPython and loadKBLibrary return a boolean, knowledgeBase returns an address from one
	 * String, glSystem returns an address, and terminate takes nothing.
	 */
	public final static native boolean CSystem_loadKBPython(String jarg1);

	public final static native boolean CSystem_loadKBLibrary(String jarg1);

	public final static native long CSystem_knowledgeBase(String jarg1);

	public final static native long CSystem_glSystem();

	public final static native void CSystem_terminate();

	/**
	 * new_CSystem takes one String and returns the address of a newly constructed native system.
	 * That address is the one later passed to delete_CSystem to destroy it.
	 */
	public final static native long new_CSystem(String jarg1);

	/**
	 * glLogManager and recordMessages are static and take no receiver. The remaining ILogManager
	 * calls each take a manager address and its proxy first.
	 */
	public final static native long ILogManager_glLogManager();

	public final static native void ILogManager_recordMessages(boolean jarg1);

	/**
	 * throwError passes one String and a boolean to the native log manager; both are forwarded as
	 * given, with no checking on the Java side.
	 */
	public final static native void ILogManager_throwError(long jarg1, ILogManager jarg1_, String jarg2,
							       boolean jarg3);

	public final static native void ILogManager_clear(long jarg1, ILogManager jarg1_);

	public final static native String ILogManager_UTF8Messages(long jarg1, ILogManager jarg1_);

	public final static native void ILogManager_setDisplayLevel(long jarg1, ILogManager jarg1_, int jarg2);

	public final static native String ILogManager_version(long jarg1, ILogManager jarg1_);

	/**
	 * Each SWIGUpcast takes the address of a derived native object and returns the address of its
	 * base-class part. Under multiple inheritance the two addresses can differ, so an address must
	 * go through the matching upcast before it is used as its base type.
	 */
	public final static native long IMessageBox_SWIGUpcast(long jarg1);

	public final static native long IVarBase_SWIGUpcast(long jarg1);

	public final static native long IReference_SWIGUpcast(long jarg1);

	public final static native long IVariable_SWIGUpcast(long jarg1);

	public final static native long IState_SWIGUpcast(long jarg1);

	public final static native long IAutomaton_SWIGUpcast(long jarg1);
}
