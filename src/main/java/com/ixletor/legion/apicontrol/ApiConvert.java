/*
 * Builds a registry of callable API methods from objects whose class carries LegionApi, then runs
 * batches of named calls against it. The constructor scans each object once and stores, under a
 * prefixed name, the target object, the reflected method, parallel lists of parameter kinds and
 * classes, and a lowercase key for the result. apiDistribute checks each name with AccessSecurity,
 * looks it up through getApiMethod, and has invokApiMethod turn the JSON arguments into Java
 * values and call the method. It then places each result, optionally narrowed by columnFilter,
 * into a reply map. methodMap is written only by the constructor, so an instance must be built
 * with its API list before any dispatch.
 */
package com.ixletor.legion.apicontrol;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.legion.apicontrol.ApiMethodCache.ParaType;
import com.ixletor.legion.apicontrol.annotation.ApiMethodName;
import com.ixletor.legion.apicontrol.annotation.LegionApi;
import com.ixletor.legion.apicontrol.ui.ApiModel;
import com.ixletor.legion.apicontrol.ui.PagingUtil;
import com.ixletor.legion.enums.EnumExceptionInfo;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.PropertyFilter;

import org.apache.commons.collections.map.HashedMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * API方法名称的管理缓存于与调用
 */
public final  class ApiConvert 
{
	/**
	 * Shared by every instance; used only for error logging, with empty messages.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(ApiConvert.class);

	/**
	 * Leaves accessSecurity null and methodMap empty.
	 */
	private ApiConvert()
	{
		
	}
	
	/**
	 * Returns null for an unregistered name; apiDistribute dereferences the result at once, so an
	 * unknown name ends in its outer catch.
	 */
	public ApiMethodCache getApiMethod(String methodName)
	{
		ApiMethodCache apiMethod=methodMap.get(methodName);
		return apiMethod;
	}
	
	
	/**
	 * Keyed by prefix plus annotation value; a later method registered under the same full name
	 * replaces the earlier one.
	 */
	private Map<String,ApiMethodCache> methodMap=new HashMap<String,ApiMethodCache>();
	
	private AccessSecurity accessSecurity;
	/**
	 * 传入方法类型集合，初始化该类
	 * <br/>
	 * 方法在调用之前需要传入一个用户判断此次调用是否安全
	 * @param API_LIST api方法集合
	 * @param accessSecurity 安全判断接口
	 */
	public ApiConvert(List<Object> API_LIST,AccessSecurity accessSecurity)
	{
		this.accessSecurity=accessSecurity;
		for(Object object:API_LIST)
		{
			// Objects whose class lacks LegionApi are skipped silently and contribute no methods.
			Annotation a = object.getClass().getAnnotation(LegionApi.class);
			if (a!=null)
			{
				String methodPreName=null;
				// The try covers one whole object, so an exception while scanning it logs and
				// drops that object's remaining methods, while later objects still register.
				try {
					LegionApi legionApi = object.getClass().getAnnotation(LegionApi.class);
					
					if(legionApi.value()!=null)
					{
						// The prefix is joined with no separator, e.g. prefix "user." and
						// annotation "get" give "user.get".
						methodPreName=legionApi.value();
					}
					
					// Only methods declared on the class itself are scanned, whatever their
					// visibility; inherited ones are not.
					Method[] declaredMethods = object.getClass().getDeclaredMethods();
					if (declaredMethods!=null)
					{
						for(Method declaredMethod:declaredMethods)
						{
							ApiMethodName annotation = declaredMethod.getAnnotation(ApiMethodName.class);
							if (annotation!=null)
							{
								ApiMethodCache am=new ApiMethodCache();

								String methodName=null;
								if (methodPreName!=null)
								{
									methodName=methodPreName+annotation.value();
								}else
								{
									methodName=annotation.value();
								}
								
								am.setMethodName(methodName);
								
								
								Class<?> returnType = declaredMethod.getReturnType();
								// Computed once at registration and reused as the reply key for
								// every call of this method.
								String returnEntityName = getReturnEntityName(returnType);
								am.setReturnEntityName(returnEntityName);
								
								
								Class<?>[] parameterTypes = declaredMethod.getParameterTypes();
								
									// The two lists are index-aligned with the Java parameters;
									// invokApiMethod reads both at the same index i, so their
									// order must not change.
									List<ApiMethodCache.ParaType> pList=new LinkedList<ApiMethodCache.ParaType>();
									List<Class<?>> pClassList=new LinkedList<Class<?>>();
									for(Class<?> type:parameterTypes)
									{
										ApiMethodCache.ParaType paraType = getParaType(type);
										pList.add(paraType);
										pClassList.add(type);
									}	
								
								am.setParameter(pList);
								am.setMethodHander(declaredMethod);;
								am.setObjectHander(object);
								am.setParameterClass(pClassList);
								methodMap.put(methodName, am);
							}
						}
					}
				} catch (Exception e) {
					LOGGER.error("",e);
				}
			}
		}
	}

	/**
	 * 根据{@link Class}类型获取{@link ParaType}
	 * 
	 * @param type
	 * @return
	 */
	public ParaType getParaType(Class<?> type)
	{
		ParaType pt=null;
		if (JSON.class.isAssignableFrom(type))
		{
			pt=ParaType.JSON;
		}else if(type.equals(PagingUtil.class))
		{
			pt=ParaType.PAGING_UTIL;
		}
		else if (type.isArray())
		{
			// There is no double or Double case here, so double[] and Double[] fall to
			// OBJECT_ARRAY, unlike scalar double, which maps to FLOAT.
			String typeName = type.getComponentType().getSimpleName();
			switch (typeName) {
			case "Boolean":
			case "boolean":
				pt=ParaType.BOOLEAN_ARRAY;
				break;
			case "Byte":
			case "byte":
				pt=ParaType.BYTE_ARRAY;
				break;
			case "Short":
			case "short":
				pt=ParaType.SHORT_ARRAY;
				break;
			case "int":
			case "Integer":
				pt=ParaType.INT_ARRAY;
				break;
			case "Long":
			case "long":
				pt=ParaType.LONG_ARRAY;
				break;
			case "Float":
			case "float":
				pt=ParaType.FLOAT_ARRAY;
				break;
			case "char":
			case "Character":
				pt=ParaType.CHAR_ARRAY;
				break;
			case "String":
				pt=ParaType.STRING_ARRAY;
				break;
			default:
				pt=ParaType.OBJECT_ARRAY;
				break;
			}
		}else 
		{
			String typeName = type.getSimpleName();
			switch(typeName)
			{
			case "Boolean":
			case "boolean":
				pt=ParaType.BOOLEAN;
				break;
			case "Byte":
			case "byte":
				pt=ParaType.BYTE;
				break;
			case "Short":
			case "short":
				pt=ParaType.SHORT;
				break;
			case "int":
			case "Integer":
				pt=ParaType.INT;
				break;
			case "Long":
			case "long":
				pt=ParaType.LONG;
				break;
			case "Float":
			case "float":
			case "Double":
			case "double":
				// Double is folded into FLOAT; invokApiMethod uses the stored parameter class to
				// widen it back to double.
				pt=ParaType.FLOAT;
				break;
			case "char":
			case "Character":
				pt=ParaType.CHAR;
				break;
			case "String":
				pt=ParaType.STRING;
				break;
			// Reached only when a class has the simple name PagingUtil but is not the exact class
			// tested above.
			case "PagingUtil":
				pt=ParaType.PAGING_UTIL;
				break;
			default:
				pt=ParaType.OBJECT;
				break;
			}
		}
		return pt;
	}
	
	/**
	 * 将{@link Class}类型转换为可执行类型，例如
	 * int[].class=>valueArray
	 * 			<br/>
	 * String.class=>value
	 * 			<br/>
	 * Map.class=>Object
	 * 			<br/>
	 * Collection=>Array
	 * @param returnType
	 * @return
	 * @throws Exception
	 */
	public String getReturnEntityName(Class<?> returnType) throws Exception
	{
			 	String returnEntityName=null;
			 	String simpleName = returnType.getSimpleName();
			 	
	          	if(Map.class.isAssignableFrom(returnType))
	          	{
	          		returnEntityName="Object";
	          		
	          	}else if (Collection.class.isAssignableFrom(returnType))
	      		{
	          		returnEntityName="Array";
	      		}else if (returnType.isArray())//如果为数组，则需要获取数组类型。
	      		{
	      			Class<?> componentType = returnType.getComponentType();
	      			simpleName = componentType.getSimpleName();
	      			if (simpleName.equals("String")||simpleName.equals("Byte")||simpleName.equals("byte")||simpleName.equals("Boolean")
	      					||simpleName.equals("boolean")||simpleName.equals("Short")||simpleName.equals("short")||simpleName.equals("Integer")
	      					||simpleName.equals("int")||simpleName.equals("Long")||simpleName.equals("long")||simpleName.equals("Float")
	      					||simpleName.equals("float")||simpleName.equals("Double")||simpleName.equals("double")||simpleName.equals("Character")||simpleName.equals("char"))
	      			{
	      				returnEntityName="valueArray";
	      			}else 
	      			{
	      				returnEntityName="Array";
	      			}
	      		}else if (simpleName.equals("String")||simpleName.equals("Byte")||simpleName.equals("byte")||simpleName.equals("Boolean")
	      					||simpleName.equals("boolean")||simpleName.equals("Short")||simpleName.equals("short")||simpleName.equals("Integer")
	      					||simpleName.equals("int")||simpleName.equals("Long")||simpleName.equals("long")||simpleName.equals("Float")
	      					||simpleName.equals("float")||simpleName.equals("Double")||simpleName.equals("double")||simpleName.equals("Character")||simpleName.equals("char"))
	      		{
	      				returnEntityName="value";
	      		}else {
		      				returnEntityName = simpleName;
	      		}
	      		if (returnEntityName==null)throw new Exception("API 不支持 "+returnType+" 作为返回值");
		      	Character firstChar = returnEntityName.charAt(0);
		      	
		      	// Lowercases only the first character, e.g. "Array" becomes "array" and
		      	// "OrderItem" becomes "orderItem".
		      	returnEntityName=firstChar.toString().toLowerCase()+returnEntityName.substring(1);
		      		
		      	return returnEntityName;
	}
	
	/**
	 * 执行一个api实例方法
	 * @param apiMethod
	 * @param args
	 * @param globalObject
	 * @return
	 * @throws IOException
	 * @throws InvocationTargetException
	 */
	public ApiModel invokApiMethod(ApiMethodCache apiMethod,JSONArray args,List globalObject) throws IOException, InvocationTargetException
	{
		// Works on a copy, so removing matched globals never changes the caller's list.
		List globaList=new LinkedList();//全局参数的副本，匹配后移除
		if (globalObject!=null)globaList.addAll(globalObject);
		
		ApiModel model=new ApiModel();
		try {
			List<ParaType> parameter = apiMethod.getParameter();
			Object[] argsObjects=new Object[parameter.size()];
			PagingUtil pu=null;
			
			for(int i=0,k=0;i<parameter.size();i++,k++)
			{
				ParaType paraType = parameter.get(i);
				switch (paraType) {
				case INT:
					Object arg = args.get(k);
					// Requires an Integer; a JSON value parsed as Long or Double throws
					// ClassCastException. That exception is not caught here and reaches
					// apiDistribute's outer catch.
					int value=((Integer)arg).intValue();
					argsObjects[i]=value;
					break;
				case CHAR:
					Object arg2 = args.get(k);
					// Takes the first character of the value's text, e.g. "abc" gives 'a'; an
					// empty string throws.
					char value2=arg2.toString().charAt(0);
					argsObjects[i]=value2;
					break;
				case BYTE:
					Object arg3 = args.get(k);
					// Any JSON number is accepted and narrowed, e.g. 300 becomes byte 44.
					byte value3=((Number)arg3).byteValue();
					argsObjects[i]=value3;
					break;
				case LONG:
					Object arg4 = args.get(k);
					long value4=((Number)arg4).longValue();
					argsObjects[i]=value4;
					break;
				case SHORT:
					Object arg5 = args.get(k);
					short value5=((Number)arg5).shortValue();
					argsObjects[i]=value5;
					break;	
				case FLOAT:
					Object arg6 = args.get(k);
					float value6=((Number)arg6).floatValue();
					argsObjects[i]=value6;
					// double parameters are read as FLOAT too, and take the whole double value
					Class<?> class6 = apiMethod.getParameterClass().get(i);
					if (class6==double.class||class6==Double.class)argsObjects[i]=((Number)arg6).doubleValue();
					break;	
				case STRING:
					Object arg7 = args.get(k);
					argsObjects[i]=arg7;
					break;
				case BOOLEAN:
					Object arg8 = args.get(k);
					// Requires a JSON boolean; a string such as "true" throws ClassCastException.
					boolean value8 = ((Boolean) arg8);
					argsObjects[i]=value8;
					break;
				case OBJECT:
					// Each global is tried against this parameter's class. Nulls are dropped, and
					// every assignable global is taken and removed, so the last match stays
					// assigned. With no match the argument stays null.
					k--;
					
					List<Class<?>> parameterClass = apiMethod.getParameterClass();
					if (parameterClass!=null)
					{
						Class<?> parameterC = parameterClass.get(i);
						for(int m=0;m<globaList.size();m++)
						{
							Object global = globaList.get(m);
							if (global==null)
							{
								globaList.remove(global);
								m--;
							}else {
								if(parameterC.isAssignableFrom(global.getClass()))
								{
									argsObjects[i]=global;
									globaList.remove(global);
									m--;
								}
							}
						}
					}
					break;	
				case INT_ARRAY:
					Object arg9 = args.get(k);
					// The JSON value at k must itself be a JSONArray. Elements are converted with
					// the same rules as the matching scalar case.
					JSONArray jSONObject = (JSONArray) arg9;
					int[] array=new int[jSONObject.size()];
					for (int j = 0; j < jSONObject.size(); j++) {
						Object object = jSONObject.get(j);
						array[j]=((Integer)object).intValue();
					}
					argsObjects[i]=array;
					break;
				case CHAR_ARRAY:
					Object arg10 = args.get(k);
					JSONArray jSONObject2 = (JSONArray) arg10;
					char[] array2=new char[jSONObject2.size()];
					for (int j = 0; j < jSONObject2.size(); j++) {
						Object object = jSONObject2.get(j);
						array2[j]=((Character)object.toString().charAt(0)).charValue();
					}
					argsObjects[i]=array2;
					break;
				case BYTE_ARRAY:
					Object arg11 = args.get(k);
					JSONArray jSONObject3 = (JSONArray) arg11;
					byte[] array3=new byte[jSONObject3.size()];
					for (int j = 0; j < jSONObject3.size(); j++) {
						Object object = jSONObject3.get(j);
						array3[j]=((Number)object).byteValue();
					}
					argsObjects[i]=array3;
					break;
				case LONG_ARRAY:
					Object arg12 = args.get(k);
					JSONArray jSONObject4 = (JSONArray) arg12;
					long[] array4=new long[jSONObject4.size()];
					for (int j = 0; j < jSONObject4.size(); j++) {
						Object object = jSONObject4.get(j);
						array4[j]=((Number)object).longValue();
					}
					argsObjects[i]=array4;
					break;
				case SHORT_ARRAY:
					Object arg13 = args.get(k);
					JSONArray jSONObject5 = (JSONArray) arg13;
					short[] array5=new short[jSONObject5.size()];
					for (int j = 0; j < jSONObject5.size(); j++) {
						Object object = jSONObject5.get(j);
						array5[j]=((Number)object).shortValue();
					}
					argsObjects[i]=array5;
					break;
				case FLOAT_ARRAY:
					Object arg14 = args.get(k);
					JSONArray jSONObject6 = (JSONArray) arg14;
					float[] array6=new float[jSONObject6.size()];
					for (int j = 0; j < jSONObject6.size(); j++) {
						Object object = jSONObject6.get(j);
						array6[j]=((Number)object).floatValue();
					}
					argsObjects[i]=array6;
					break;
				case STRING_ARRAY:
					Object arg15 = args.get(k);
					JSONArray jSONObject7 = (JSONArray) arg15;
					String[] array7=new String[jSONObject7.size()];
					for (int j = 0; j < jSONObject7.size(); j++) {
						Object object = jSONObject7.get(j);
						array7[j]=(String)object;
					}
					argsObjects[i]=array7;
					break;
				case BOOLEAN_ARRAY:
					Object arg16 = args.get(k);
					JSONArray jSONObject8 = (JSONArray) arg16;
					boolean[] array8=new boolean[jSONObject8.size()];
					for (int j = 0; j < jSONObject8.size(); j++) {
						Object object = jSONObject8.get(j);
						array8[j]=((Boolean)object).booleanValue();
					}
					argsObjects[i]=array8;
					break;
				case OBJECT_ARRAY:
					Object arg17 = args.get(k);
					JSONArray jSONObject9 = (JSONArray) arg17;
					Object[] array9=new Object[jSONObject9.size()];
					for (int j = 0; j < jSONObject9.size(); j++) {
						Object object = jSONObject9.get(j);
						// Elements are passed on as json-lib parsed them, e.g. a nested object
						// stays a JSONObject.
						array9[j]=object;
					}
					argsObjects[i]=array9;
					break;
				case JSON:
					Object arg18 = args.get(k);
					JSON value18 = (JSON) arg18;
					argsObjects[i]=value18;
					break;
				case PAGING_UTIL:
					k--;
					// One PagingUtil per call is shared by all PagingUtil parameters. It is stored
					// in the model so apiDistribute can read dataTotal and pageNum after the
					// method has filled it.
					if (pu==null){
						pu=new PagingUtil();
					}
					argsObjects[i]=pu;
					break;
				default:
					break;
				}
			}
			// argsObjects has exactly one slot per Java parameter, in declaration order.
			Object o = apiMethod.getMethodHander().invoke(apiMethod.getObjectHander(), argsObjects);
			model.setModel(o);
			model.setPagingUtil(pu);
			} catch (IllegalAccessException ex) {
				Map m=new HashMap();
				m.put("message", "api访问权限错误");
				m.put("code", -1);
				Object o=m;
				model.setModel(o);
			} catch (IllegalArgumentException ex) {
				Map m=new HashMap();
				m.put("message", "参数错误");
				m.put("code", -1);
				Object o=m;
				model.setModel(o);
			} catch (InvocationTargetException ex) {
				// A LegionException thrown by the API method is turned into a message map carrying
				// its info's description and value. Any other cause is rethrown to the caller.
				Throwable cause = ex.getCause();
				if (cause instanceof LegionException)
				{
					LegionException le=(LegionException) cause;
					Map m=new HashMap();
					m.put("message", le.getInfo().getDesc());
					m.put("code", le.getInfo().getValue());
					Object o=m;
					model.setModel(o);
				}else 
				{
					throw ex;
				}
			}
		return model;
	}
	
	/**
	 * 根据{@link Map#key}过滤{@link Map#value}的输出，避免输出不必要的内容
	 * 
	 *  例：格式如下
	 *  键：Class名称，值：属性名称集合<br/>
	 *  key:List，value:{empty,notEmpty,size}<br/>
	 *  kry:User,value:{name,age,nickName}
	 *  
	 * @param object
	 * @param filterMap
	 * @return
	 */
	public JSON columnFilter(Object object,final Map<String,Set<String>> filterMap)
	{
		JsonConfig config=new JsonConfig();
		
		config.setJsonPropertyFilter(new PropertyFilter() {
			@Override
			public boolean apply(Object source, String name, Object value) {
				String sourceSimpleName = source.getClass().getSimpleName();
				boolean exist = filterMap.containsKey(sourceSimpleName);
				if (exist)
				{
					Set filedName = filterMap.get(sourceSimpleName);
					return !filedName.contains(name);
				}
				return false;
			}
		});
		JSON jsonObject =null;
		Object o=null;
		if(object!=null)
		{
			// Only List and arrays become a JSONArray; any other non-null value goes through
			// JSONObject.fromObject, and null gives an empty JSONObject.
			if (List.class.isAssignableFrom(object.getClass())||object.getClass().isArray())
			{
				o=JSONArray.fromObject(object, config);
			}else {
				o=JSONObject.fromObject(object, config);	
			}
		}else{
			o=new JSONObject();
		}
		return (JSON) o;
	}
	
	/**
	 * api方法调用入口
	 * 
	 * @param funArray api方法名称
	 * @param jsona {@link api方法名称}的参数。其中{@link JSONArray}长度必须与funArray一致
	 * @param globalObject 全局参数，通过此参数和{@link api方法}的参数予以匹配，如果一致则自动填充,主要将request或者user传给api方法
	 * @return
	 */
	public Object apiDistribute(String[] funArray,JSONArray jsona,List globalObject)
	{
		Object object=null;
		try {
			
			// A batch is capped at 15 names; a larger one runs nothing and gets a single error
			// object.
			if (funArray.length>15)
			{
				JSONObject nObject=new JSONObject();
				nObject.put("message",EnumExceptionInfo.API_A_SINGLE_CALL_TOO_MUCH.getDesc());
				nObject.put("code", EnumExceptionInfo.API_A_SINGLE_CALL_TOO_MUCH.getValue());
				object=nObject;
			}else if (jsona.size()==funArray.length){
				List bakcArray=new LinkedList();
				for(int i=0;i<jsona.size();i++)
				{
					JSONObject jsono = (JSONObject) jsona.get(i);
					String funName=funArray[i];
					JSONArray arg=jsono.getJSONArray("args");
					// The check receives the whole batch as well as the single name.
					if(accessSecurity.funIsOpen(funName,funArray))
					{
						Map on = new HashedMap();
						on.put("fun", funName);
						
						ApiMethodCache apiMethod = getApiMethod(funName);
						String returnKey=apiMethod.getReturnEntityName();
						ApiModel invokApiMethod=null;
						try {
							invokApiMethod = invokApiMethod(apiMethod, arg ,globalObject);
						} catch (IOException ex) {
							LOGGER.error("", ex);
						}
						
						if (jsono.containsKey("filter")){
							JSONArray fitlerArray=jsono.getJSONArray("filter");
							// An empty filter array takes the unfiltered branch, the same as no
							// filter key.
							if (fitlerArray!=null&&!fitlerArray.isEmpty()){
								Map<String,Set<String>> filterMap=new HashMap<>();
								for (Object objectfitler:fitlerArray){
									JSONObject jSONObject=(JSONObject) objectfitler;
									Set<String> columnSet=new HashSet<>();
									String oName=jSONObject.getString("name");
									JSONArray columnArray=jSONObject.getJSONArray("column");
									for (Object column:columnArray){
											// Column entries must be strings; any other JSON value
											// throws and ends in the outer catch.
											columnSet.add((String) column);
									}
									filterMap.put(oName, columnSet);
								}
								
								if (invokApiMethod!=null){
									JSON jsonTset=columnFilter(invokApiMethod.getModel(), filterMap);
									PagingUtil pagingUtil = invokApiMethod.getPagingUtil();
									if (pagingUtil!=null){
										on.put("dataTotal", pagingUtil.getDataTotal());
										on.put("pageNum", pagingUtil.getPageNum());
									}
									// The filtered JSON replaces the raw model; dataTotal and
									// pageNum are still added when paging was used.
									on.put(returnKey,jsonTset);
								}
								else{
									on.put(returnKey,"");
								}
							}else {
								if (invokApiMethod!=null){
									PagingUtil pagingUtil = invokApiMethod.getPagingUtil();
									if (pagingUtil!=null){
										on.put("dataTotal", pagingUtil.getDataTotal());
										on.put("pageNum", pagingUtil.getPageNum());
									
										on.put(returnKey,invokApiMethod.getModel());
									}else {
										on.put(returnKey,invokApiMethod.getModel());
									}
								}
								else{
									on.put(returnKey,"");
								}
							}
						}else 
						{
							if (invokApiMethod!=null){
								PagingUtil pagingUtil = invokApiMethod.getPagingUtil();
								if (pagingUtil!=null){
									on.put("dataTotal", pagingUtil.getDataTotal());
									on.put("pageNum", pagingUtil.getPageNum());
								}
								on.put(returnKey,invokApiMethod.getModel());
							}
							else{
								on.put(returnKey,"");
							}
						}
						bakcArray.add(on);
					}else {
						JSONObject nObject=new JSONObject();
						// Despite the not-match text, this entry reports a call refused by the
						// access check.
						nObject.put("message","funName:"+funName+" "+EnumExceptionInfo.API_PARAMETER_AND_FUN_NOT_MATCH.getDesc());
						nObject.put("code", EnumExceptionInfo.API_PARAMETER_AND_FUN_NOT_MATCH.getValue());
						bakcArray.add(nObject);
					}
				}
				object=bakcArray;
			}else {
				JSONObject nObject=new JSONObject();
				nObject.put("message",EnumExceptionInfo.API_PARAMETER_AND_FUN_NOT_MATCH.getDesc());
				nObject.put("code", EnumExceptionInfo.API_PARAMETER_AND_FUN_NOT_MATCH.getValue());
				object=nObject;
			}
		} catch (Exception ex) {
			LOGGER.error("",ex);
			JSONObject nObject=new JSONObject();
			nObject.put("message",EnumExceptionInfo.API_PARAMETER_NOT_MATCH.getDesc());
			nObject.put("code", EnumExceptionInfo.API_PARAMETER_NOT_MATCH.getValue());
			object=nObject;
		}
		
		return object;
	}
	
}
