#!/usr/bin/env python3
"""Recomputes the exclusion list of pom.xml: the sources of src/main/java that do not compile yet, or that are Spring
beans whose injected beans have no implementation in the build (so that the program still starts).
Run from the project's root: python3 .ci/exclusions.py  (needs /tmp/cp.txt from
mvn dependency:build-classpath -Dmdep.outputFile=/tmp/cp.txt). Prints why each file is out to .ci/exclusions.log."""
import os, re, subprocess, sys, tempfile

ROOT = os.getcwd()
SRC, STUBS = 'src/main/java', 'stubs/java'
CP = open('/tmp/cp.txt').read().strip()
# beans that the Spring XML declares, by type
XML_BEANS = {'redis.clients.jedis.JedisPool', 'org.hibernate.SessionFactory', 'javax.sql.DataSource',
             'org.springframework.transaction.PlatformTransactionManager'}
BEAN_ANN = re.compile(r'@(Controller|RestController|Service|Component|Repository|Configuration|LegionApi)\b')


def java_files(d):
    out = []
    for dp, _, fs in os.walk(d):
        out += [os.path.join(dp, f) for f in fs if f.endswith('.java')]
    return sorted(out)


def strip_comments(t):
    return re.sub(r'//[^\n]*|/\*.*?\*/', '', t, flags=re.S)


class Info:
    pass


def parse(path):
    t = strip_comments(open(path, encoding='utf-8', errors='replace').read())
    i = Info()
    i.path = path
    m = re.search(r'^\s*package\s+([\w.]+)\s*;', t, re.M)
    i.pkg = m.group(1) if m else ''
    i.imports = re.findall(r'^\s*import\s+(?!static)([\w.]+(?:\.\*)?)\s*;', t, re.M)
    m = re.search(r'\b(class|interface|enum)\s+(\w+)([^{]*)\{', t)
    i.kind = m.group(1) if m else None
    i.name = m.group(2) if m else os.path.basename(path)[:-5]
    head = m.group(3) if m else ''
    i.abstract = bool(m and re.search(r'\babstract\s+class\s+' + i.name, t))
    sup = []
    for kw in ('extends', 'implements'):
        mm = re.search(r'\b' + kw + r'\s+(.*?)(?=\bimplements\b|$)', head, re.S)
        if mm:
            sup += [re.sub(r'<.*', '', s).strip() for s in split_types(mm.group(1))]
    i.supers = [s for s in sup if s]
    pre = t[:m.start()] if m else ''
    i.bean = bool(BEAN_ANN.search(pre)) and i.kind == 'class' and not i.abstract
    i.fqn = (i.pkg + '.' if i.pkg else '') + i.name
    i.injects = []
    for mm in re.finditer(r'@(Resource|Autowired)\b(\s*\([^)]*\))?((?:\s*@\w+(?:\([^)]*\))?)*)\s*'
                          r'(?:(?:private|protected|public|static|final)\s+)*([\w.]+)(?:<[^;=(]*>)?\s+(\w+)\s*;', t):
        i.injects.append(mm.group(4))
    return i


def split_types(s):
    out, depth, cur = [], 0, ''
    for c in s:
        if c == '<': depth += 1
        elif c == '>': depth -= 1
        if c == ',' and depth == 0:
            out.append(cur); cur = ''
        else:
            cur += c
    out.append(cur)
    return out


def resolve(simple, info, known):
    if '.' in simple and simple.split('.')[0][0].islower():
        return simple
    first = simple.split('.')[0]
    for imp in info.imports:
        if imp.endswith('.' + first):
            return imp + simple[len(first):]
    cand = info.pkg + '.' + simple
    if cand in known:
        return cand
    for imp in info.imports:
        if imp.endswith('.*') and imp[:-1] + simple in known:
            return imp[:-1] + simple
    return cand


def compile_errors(files):
    with tempfile.TemporaryDirectory() as out:
        lst = os.path.join(out, 'files.txt')
        open(lst, 'w').write('\n'.join(files))
        r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '--release', '8', '-proc:none', '-Xmaxerrs',
                            '1000000', '-cp', CP, '-d', out, '@' + lst], capture_output=True, text=True)
    bad, last = {}, None
    for line in r.stdout.splitlines() + r.stderr.splitlines():
        m = re.match(r'^(\S+\.java):\d+: error: (.*)', line)
        if m:
            last = os.path.relpath(m.group(1), ROOT)
            bad.setdefault(last, m.group(2))
        elif last and line.strip().startswith('symbol:') and bad[last] == 'cannot find symbol':
            bad[last] += ' ' + line.split(':', 1)[1].strip()
    return bad


def main():
    src = java_files(SRC)
    stubs = java_files(STUBS) if os.path.isdir(STUBS) else []
    infos = {p: parse(p) for p in src + stubs}
    excluded = {}
    while True:
        changed = False
        # 1. compile fixpoint
        while True:
            files = [p for p in src if p not in excluded] + stubs
            bad = compile_errors(files)
            stub_bad = [p for p in bad if p.startswith(STUBS)]
            if stub_bad:
                print('stubs do not compile:', stub_bad[:5], file=sys.stderr)
            new = {p: 'compile: ' + e for p, e in bad.items() if p.startswith(SRC) and p not in excluded}
            if not new:
                if stub_bad:
                    sys.exit(1)
                break
            excluded.update(new)
            changed = True
        # 2. injected beans fixpoint
        inc = [infos[p] for p in src + stubs if p not in excluded]
        known = {i.fqn for i in infos.values()}
        byfqn = {i.fqn: i for i in inc}
        supers = {}

        def all_supers(i, seen=None):
            if i.fqn in supers:
                return supers[i.fqn]
            seen = seen or set()
            res = {i.fqn}
            for s in i.supers:
                f = resolve(s, i, known)
                res.add(f)
                if f in byfqn and f not in seen:
                    seen.add(f)
                    res |= all_supers(byfqn[f], seen)
            supers[i.fqn] = res
            return res

        provided = set(XML_BEANS)
        for i in inc:
            if i.bean:
                provided |= all_supers(i)
        for i in inc:
            if not i.bean:
                continue
            for t in i.injects:
                f = resolve(t, i, known)
                if f.startswith('java') or f in provided:
                    continue
                if not f.startswith('com.ixletor') and f not in known:
                    continue  # a library type: the XML declares it or Spring gives it
                if i.path.startswith(SRC):
                    excluded[i.path] = 'injects ' + f + ', which no bean in the build implements'
                    changed = True
                    break
        if not changed:
            break
    with open('.ci/exclusions.log', 'w') as log:
        for p in sorted(excluded):
            log.write(p + '\t' + excluded[p] + '\n')
    pom = open('pom.xml', encoding='utf-8').read()
    lines = ''.join('                        <exclude>%s</exclude>\n' % p[len(SRC) + 1:] for p in sorted(excluded))
    pom = re.sub(r'(<!-- EXCLUDES-BEGIN -->\n).*?(\s*<!-- EXCLUDES-END -->)', lambda m: m.group(1) + lines.rstrip('\n') + m.group(2), pom, flags=re.S)
    open('pom.xml', 'w', encoding='utf-8').write(pom)
    print('%d of %d sources excluded' % (len(excluded), len(src)))


main()
